/*
 * Drives T9Input and QwertyInput directly through onKey, setText and update, checking getText.
 * Keys carry no time of their own, so T9's letter cycling depends only on the clock given to
 * update. onKey's boolean reports whether a QwertyInput took the key.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

public class TextInputTest
{
	// The name screen's inputs: letters and digits, at most 12 characters.
	private static T9Input t9(String text)
	{
		T9Input input=new T9Input(3,12);
		input.setText(text);
		return input;
	}

	private static void keys(TextInput input,String keys)
	{
		for(int i=0;i<keys.length();i++)
			input.onKey(keys.charAt(i));
	}

	@Test
	public void t9CyclesLettersOfOneKey()
	{
		T9Input input=t9("");
		// Presses cycle a, b, c; the fourth press of '2' wraps back to "a", and four '7's reach
		// 's'.
		keys(input,"222");
		assertEquals("c",input.getText());
		keys(input,"2");
		assertEquals("a",input.getText());
		keys(input,"7777");
		assertEquals("as",input.getText());
	}

	@Test
	public void t9OtherKeyOrTimeoutStartsNewLetter()
	{
		T9Input input=t9("");
		keys(input,"23");
		assertEquals("ad",input.getText());
		input.update(5000);
		input.update(5999);
		// Inside the one-second window the same key still cycles.
		keys(input,"3");
		assertEquals("ae",input.getText());
		input.update(6000);
		// After update(6000) and update(7000) the pending letter is closed, so '3' adds a new "d".
		input.update(7000);
		keys(input,"3");
		assertEquals("aed",input.getText());
	}

	@Test
	public void t9DeletesAndSpaces()
	{
		T9Input input=t9("Raka");
		keys(input,"1");
		assertEquals("Rak",input.getText());
		keys(input,"00");
		assertEquals("Rak  ",input.getText());
		// '*' deletes like '1'; "21" adds an 'a' and deletes it again.
		keys(input,"*");
		assertEquals("Rak ",input.getText());
		keys(input,"21");
		assertEquals("Rak ",input.getText());
		// '#' confirms the name and leaves the text as it is.
		keys(input,"#");
		assertEquals("Rak ",input.getText());
		input=t9("");
		keys(input,"1*");
		assertEquals("",input.getText());
	}

	@Test
	public void t9StopsAtLimit()
	{
		// Eleven letters plus the space fill the limit of 12, so the next letter is dropped.
		T9Input input=t9("abcdefghijk");
		keys(input,"0");
		assertEquals("abcdefghijk ",input.getText());
		keys(input,"2");
		assertEquals("abcdefghijk ",input.getText());
	}

	@Test
	public void buttonTriggerAcceptsByMode()
	{
		QwertyInput input=new QwertyInput(3,12);
		// Mode 3 takes letters, digits and space but refuses '!' and -5, SceneTest's FIRE code;
		// SYMBOLS mode takes '?' and space only.
		assertTrue(input.onKey('R'));
		assertTrue(input.onKey('7'));
		assertTrue(input.onKey(' '));
		assertFalse(input.onKey('!'));
		assertFalse(input.onKey(-5));
		assertEquals("R7 ",input.getText());
		input=new QwertyInput(TextInput.SYMBOLS,12);
		assertTrue(input.onKey('?'));
		assertFalse(input.onKey('a'));
		assertFalse(input.onKey('1'));
		assertTrue(input.onKey(' '));
		assertEquals("? ",input.getText());
	}

	@Test
	public void buttonTriggerBackspaceAndLimit()
	{
		QwertyInput input=new QwertyInput(3,12);
		input.setText("abcdefghijkl");
		assertFalse(input.onKey('m'));
		assertFalse(input.onKey(' '));
		assertTrue(QwertyInput.isBackKey(8));
		assertFalse(QwertyInput.isBackKey(-7));
		assertTrue(input.onKey(8));
		assertEquals("abcdefghijk",input.getText());
		input.setText("");
		assertFalse(input.onKey(8));
		assertEquals("",input.getText());
	}
}
