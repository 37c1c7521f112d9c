package unnamed;

import java.util.Vector;

public final class ItemRegistry
{
	private Vector items;

	public ItemRegistry(){
		items=new Vector();
	}
	
	public final void register(ConvexPolygon newItem){
		
		// don't add it if it's already added
		if(newItem.lastIndex>=0){
			return;
		}
		
		newItem.lastIndex=items.size();
		items.addElement(newItem);
	}
	
}
