package unnamed;

public final class QwertyInput extends TextInput
{
	public QwertyInput(int minCount, int maxCount){
		
		super(minCount,maxCount);
	}
	
	public QwertyInput(){
		
		// Defaults to a minCount of 3 and a maxCount of Integer.MAX_VALUE.
		this(3,Integer.MAX_VALUE);
	}
	
	public final boolean onKey(int value){
		
		// Stored even when none of the checks below accepts the value.
		caret=value;
		
		// matches when any of the input checks accepts the value.
		active=acceptLetter(value) ||
				acceptDigit(value) ||
				acceptSymbol(value) ||
				acceptBackspace(value) ||
				acceptSpace(value);
		
		return active;
	}
	
	/**
	 * The backspace key, which also serves as back outside text entry.
	 */
	public static boolean isBackKey(int keyCode){
		
		return keyCode==8;
	}
	
	public final void update(long timeElapsed){
		
	}
}
