/*
 * Checked exception carrying a message, given directly or taken from another throwable.
 */
package unnamed;

public final class JsonException extends Exception
{
	public JsonException(String message)
	{
		super(message);
	}

	public JsonException(Throwable cause)
	{
		super(cause.getMessage());
	}
}
