package unnamed;

/**
 * Base for keyed text entry. Subclasses implement onKey and update and can pass keys to the accept
 * helpers. These append or delete a character only when the key's class is enabled in the mode
 * mask and the length limit allows it, and each returns whether the text changed.
 */
public abstract class TextInput
{

	/**
	 * These are bit flags combined with |; for example, LETTERS | SYMBOLS is 5.
	 */
	public static final int LETTERS=1;
	public static final int NUMBERS=2;
	public static final int SYMBOLS=4;

	private final int mode;
	private final int maxLength;
	private String text="";
	private int length;
	protected int lastKey;
	protected boolean accepted;

	public TextInput(int modeMask,int maxLength)
	{
		mode=modeMask;
		this.maxLength=maxLength;
	}

	public TextInput()
	{
		mode=LETTERS|NUMBERS;
		// The default accepts letters and digits with no practical length limit.
		maxLength=Integer.MAX_VALUE;
	}

	public final void setText(String t)
	{
		text=t;
		// Keeps length in step with the new text so later appends and deletes count from it.
		length=text.length();
	}
	public abstract void update(long dt);
	public abstract boolean onKey(int key);

	public static boolean isLetter(int key)
	{
		if((key>='A' && key<='Z') || (key>='a' && key<='z'))
			return true;
		return false;
	}

	public static boolean isDigit(int key)
	{
		if(key>='0' && key<='9')
			return true;
		return false;
	}

	//Returns true if text was changed.
	protected final boolean appendChar(int c)
	{
		// Appends stop once length equals maxLength.
		if(length!=maxLength)
		{
			text+=(char) c;
			length++;
			return true;
		}
		return false;
	}

	//Returns true if text was changed.
	protected final boolean deleteChar()
	{
		if(length!=0)
		{
			text=text.substring(0,text.length()-1);
			length--;
			return true;
		}
		return false;
	}

	public final String getText()
	{
		return text;
	}

	protected final boolean acceptLetter(int c)
	{
		if(isLetter(c))
		{
			if((mode&LETTERS)!=0)
				return appendChar(c);
			return false;
		}
		return false;
	}

	protected final boolean acceptDigit(int c)
	{
		if(isDigit(c))
		{
			if((mode&NUMBERS)!=0)
				return appendChar(c);
			return false;
		}
		return false;
	}
protected final boolean acceptSymbol(int c)
{
	boolean symbol;
	// Only the listed punctuation counts as a symbol; space and backspace have their own helpers.
	if("!@#$%^&*(){};:'\",.<>/?".indexOf(c)!=-1)
		symbol=true;
	else
		symbol=false;

	if(symbol)
	{
		if((mode&SYMBOLS)!=0)
			return appendChar(c);
		return false;
	}
	return false;
}

protected final boolean acceptBackspace(int c)
{
	// 8 is the backspace key code
	if(c==8)
		return deleteChar();
	return false;
}

protected final boolean acceptSpace(int c)
{
	// A space is appended whatever the mode mask, subject only to the length limit.
	if(c==' ')
		return appendChar(c);
	return false;
}
}
