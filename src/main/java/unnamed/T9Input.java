/*
 * Multi-tap text entry: digit keys 2 to 9 cycle through the letters in KEYS, 0 appends a space,
 * and 1 and star delete a character. The pending flag means the last letter can still be replaced
 * by pressing the same key again. armTimer sets that flag and starts a one-second IntervalTimer.
 * update must be fed elapsed time so the timer can clear the flag, which commits the letter.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;

public final class T9Input extends TextInput
{
    /**
     * Indexed by digit value. onKey never reads the entries for 0 and 1, because it handles those
     * keys separately.
     */
    private static char[][] KEYS = {
        {' '},
        {8},
        {'a', 'b', 'c'},
        {'d', 'e', 'f'},
        {'g', 'h', 'i'},
        {'j', 'k', 'l'},
        {'m', 'n', 'o'},
        {'p', 'q', 'r', 's'},
        {'t', 'u', 'v'},
        {'w', 'x', 'y', 'z'}
    };

    private int keyIndex;
    private IntervalTimer timer = new IntervalTimer(1000L);
    private boolean pending;

    public T9Input(int modeMask, int maxLength)
    {
        super(modeMask, maxLength);
        timer.stop();
    }

    public T9Input()
    {
        this(LETTERS | NUMBERS, Integer.MAX_VALUE);
        timer = new IntervalTimer(1000L);
        timer.stop();
    }

    public boolean onKey(int keyCode)
    {
        if (pending)
        {
            if (isDigit(keyCode))
            {
                int i = keyCode - '0';
                if (keyCode == Canvas.KEY_NUM1)
                {
                    deleteChar();
                    disarm();
                }
                else if (keyCode == Canvas.KEY_NUM0)
                {
                    appendChar(' ');
                    disarm();
                }
                else if (lastKey == keyCode)
                {
                    // Same key again while pending: the last character is replaced by the next
                    // letter, wrapping back to the first, so pressing 2 four times gives a, b, c,
                    // then a.
                    if (KEYS[i].length > keyIndex + 1)
                    {
                        keyIndex++;
                        deleteChar();
                        appendChar(KEYS[i][keyIndex]);
                        armTimer();
                    }
                    else
                    {
                        keyIndex = 0;
                        deleteChar();
                        appendChar(KEYS[i][keyIndex]);
                        armTimer();
                    }
                }
                else
                {
                    // pressed another key different to the current one
                    keyIndex = 0;
                    // A different letter key keeps the pending character and starts a new one
                    // after it.
                    pending = true;
                    appendChar(KEYS[i][keyIndex]);
                    armTimer();
                }
            }
            else if (keyCode == Canvas.KEY_STAR)
            {
                // In-line backspace
                deleteChar();
                pending = false;
            }
            else
            {
                // accepted and lastKey are fields from the superclass; here accepted is cleared
                // for keys this input does not handle.
                accepted = false;
            }
        }
        else
        {
            if (isDigit(keyCode))
            {
                if (keyCode == Canvas.KEY_NUM1)
                {
                    deleteChar();
                    disarm();
                }
                else if (keyCode == Canvas.KEY_NUM0)
                {
                    appendChar(' ');
                    armTimer();
                }
                else
                {
                    keyIndex = 0;
                    appendChar(KEYS[keyCode - '0'][keyIndex]);
                    armTimer();
                }
            }
            else if (keyCode == Canvas.KEY_STAR)
            {
                deleteChar();
                pending = false;
            }
            else
            {
                accepted = false;
            }
            // With nothing pending, a new key always starts from the first letter, so the next
            // press of the same key moves on to the second.
            keyIndex = 0;
        }
        lastKey = keyCode;
        return accepted;
    }

    public void update(long elapsed)
    {
        // When tick reports that the interval has passed, the pending letter is committed by
        // clearing the flag. The timer then stays stopped until armTimer runs again.
        if (timer.tick(elapsed))
        {
            if (pending)
            {
                pending = false;
            }
            timer.stop();
        }
    }

    private void armTimer()
    {
        pending = true;
        timer.start();
    }

    private void disarm()
    {
        pending = false;
        timer.stop();
    }

}
