package unnamed;

public final class QwertyInput extends TextInput
{
	public QwertyInput(int modeMask, int maxLength){
		
		super(modeMask,maxLength);
	}
	
	public QwertyInput(){
		
		// Defaults to letters and digits with no length limit.
		this(LETTERS|NUMBERS,Integer.MAX_VALUE);
	}
	
	public final boolean onKey(int value){
		
		// Stored even when none of the checks below accepts the value.
		lastKey=value;
		
		// matches when any of the input checks accepts the value.
		accepted=acceptLetter(value) ||
				acceptDigit(value) ||
				acceptSymbol(value) ||
				acceptBackspace(value) ||
				acceptSpace(value);
		
		return accepted;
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
