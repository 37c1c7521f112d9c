package unnamed;

/**
 * Debug trace of the game, printed to the console the emulator runs in.
 */
public final class Log
{
	private Log()
	{
	}

	public static void debug(String message)
	{
		System.out.println(message);
	}
}
