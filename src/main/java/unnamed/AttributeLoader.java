package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

/**
 * Parses /attributes.txt into SpriteAttributes sets keyed by the value of each file-name line.
 */
public final class AttributeLoader
{
	// attribute sets for each animation, keyed by file name.
	
	private Hashtable attributeSets;
	
	public final SpriteAttributes get(String attributeSetKey){
		return (SpriteAttributes)attributeSets.get(attributeSetKey);
	}

	// each line of the attributes file holds one "key:value" attribute,
	// and an empty line ends an attribute set.

	public AttributeLoader(){
		
		attributeSets=new Hashtable();
	}

	public final void load()
	{
		InputStream inputStream = getClass().getResourceAsStream("/attributes.txt");
		
		String fileLines="";
		StringBuffer fileLinesBuffer=new StringBuffer();
		
		int fileCharacter;
		try{
			
			// read content of the file to text variable
			while((fileCharacter = inputStream.read()) != -1) {
				// Each byte is cast to a char, so only single-byte characters read as written.
				fileLinesBuffer.append((char)fileCharacter);
			}
			
			fileLines=fileLinesBuffer.toString();
			
		}catch(Exception e){
			// On a read failure fileLines stays empty and no sets are loaded.
			e.printStackTrace();
		}
				
		// position of the first line break
		int lineBreakSpot=fileLines.indexOf("\r\n");
		
		SpriteAttributes anims=null;
		String animsKey="";
		
		// process each line.
		while(lineBreakSpot!=-1){
			
			// break into separate lines,
			String line = fileLines.substring(0,lineBreakSpot);
			fileLines=fileLines.substring(lineBreakSpot+2,fileLines.length());
			lineBreakSpot=fileLines.indexOf("\r\n");
			
			// attribute value start index
			int valueStartIndex=line.indexOf(':');
			
			// an empty line ends the current attribute set
			if(line.equals("")){
				
				if(anims!=null){
					
					// end loading attribute set
					Log.debug("Put attributes: "+animsKey);

					// A repeated key replaces the earlier set.
					attributeSets.put(animsKey,anims);
					
					// reset attribute collector (in case of more record)
					anims=null;
					animsKey="";
				}
				
				continue;
			}
			
			// start a new attribute set
			if(line.startsWith("file-name")){
				// The key is everything after the first colon, with no trimming.
				animsKey=line.substring(valueStartIndex+1);
				anims=new SpriteAttributes();
			}
			
			// Each set must begin with a file-name line; otherwise anims is still null here.
			anims.parseLine(line);
		}
		
		// put the last one as well if it's not null
		if(anims!=null){
			attributeSets.put(animsKey,anims);
		}

		// close attributes file
		try {
			inputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
