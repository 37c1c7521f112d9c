/*
 * Keeps a Vector of items that starts empty.
 */
package unnamed;

import java.util.Vector;

public final class ItemList {

	private Vector items;

	public ItemList() {
		items = new Vector();
	}

}
