package unnamed;

public final class SpriteAttributes
{
	// collection of attributes 
	private int[] attributes;
	
	/**
	 * Indexes 0 to 5 hold frame width, frame height, position x, position y, fps and image type,
	 * as set in parseLine. An index out of range is logged and returns -1.
	 */
	public final int getAttribute(int attribName){
		if(attribName<0 || attribName>=6){
			Log.debug("attribName outOfBounds: "+attribName);
			return -1;
		}
		return attributes[attribName];
	}
	
	private void setAttribute(int attribName,int value){
		if(attribName<0 || attribName>=6){
			Log.debug("attribName outOfBounds: "+attribName);
			return;
		}
		
		attributes[attribName]=value;
	}
	
	// default version of this set of attributes
	public static int defaultVersion=1;

	public SpriteAttributes(){
		
		attributes=new int[6];
		
		// default animation fps
		attributes[4]=1;
	}
	
	// milliseconds per frame
	public final int getFps(){
		// Returns milliseconds per frame: fps 10 gives 100. An fps of 0 read from the file throws
		// ArithmeticException.
		return 1000/attributes[4];
	}
	
	/**
	 * Reads single line of animation file and 
	 * translates it into a specific type of animation attribute.
	 * @param line Single line to parse.
	 */
	public final void parseLine(String line){
		
		// find the separator between key and value
		int valueStartIndex=line.indexOf(':');
		
		// skip
		if(valueStartIndex==-1){
			// no attribute found.
			return;
		}
		
		String key=line.substring(0,valueStartIndex);
		if(key.equals("file-name")){
			// The file-name value is not stored here; AttributeLoader uses it as the key for this
			// set.
			line.substring(valueStartIndex+1);
			return;
		}
		
		// read animation attributes, note that 
		// each attribute should be a number.
		int value2=Integer.parseInt(line.substring(valueStartIndex+1));
		
		// width attribute
		if(key.equals("frame-width")){
				setAttribute(0,value2);
			return;
		}
			
		// height attribute
		if(key.equals("frame-height")){
				setAttribute(1,value2);
			return;
		}

		if(key.equals("position-x")){
				setAttribute(2,value2);
			return;
		}

		if(key.equals("position-y")){
				setAttribute(3,value2);
			return;
		}
		
		// fps attribute
		if(key.equals("fps")){
			setAttribute(4,value2);
			return;
		}
		
		if(key.equals("image-type")){
			setAttribute(5,value2);
			return;
		}
	}
}
