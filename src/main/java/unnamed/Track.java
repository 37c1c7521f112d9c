package unnamed;

/**
 * The static segments of a physics world. Filled by issue 4.
 */
public final class Track
{
	private final Settings settings=new Settings();

	public final void addSegment(Vec2 start,Vec2 end,short face)
	{
	}

	public final void reset(int index)
	{
	}

	public final Settings getSettings()
	{
		return settings;
	}

	public final Vehicle getGround()
	{
		return null;
	}

	public final void fillContactSegment(Vec2[] points,Vehicle2 contact)
	{
	}

	public static final class Settings
	{
		public final void setSpacing(int spacing)
		{
		}

		public final void setThickness(int thickness)
		{
		}
	}
}
