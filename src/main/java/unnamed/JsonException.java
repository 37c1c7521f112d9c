package unnamed;

public final class JsonException extends Exception
{
	private Throwable cause;

	public JsonException(String message)
	{
		super(message);
	}

	public JsonException(Throwable cause)
	{
		super(cause.getMessage());
		this.cause = cause;
	}

	public Throwable getCause()
	{
		return cause;
	}
}
