package unnamed;

/**
 * The physics world. Filled by issue 4.
 */
public final class Clock
{
	public static int step=4096;
	public static int stepRate=4096;
	public static int frameCount;
	public static Vehicle2[] pool=new Vehicle2[0];
	public static int poolCount;
	public static long elapsed;
	public static int delta;

	private Track track;

	public static long now()
	{
		return System.currentTimeMillis();
	}

	public final void addTrack(Track track)
	{
		this.track=track;
	}

	public final Track getTrack()
	{
		return track;
	}

	public final void setRate(int rate)
	{
	}

	public final void addBody(Vehicle body)
	{
	}

	public final void tick()
	{
	}
}
