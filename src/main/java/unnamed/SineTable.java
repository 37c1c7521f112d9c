package unnamed;

/**
 * Angles are radians in fixed point with 24 fraction bits. sineTable holds sin(i / 256) for i =
 * angle >> 16, 0 to 1608 (one full turn), at the 15 fraction bits Matrix2 uses.
 */
public final class SineTable
{
	public static final int TWO_PI=105414357;
	public static final short[] sineTable=new short[1609];

	static
	{
		for(int i=0;i<sineTable.length;i++)
			sineTable[i]=(short) Math.min(32767,(int) Math.floor(Math.sin(i/256.0)*32768+0.5));
	}

	private SineTable()
	{
	}

	/**
	 * Brings any angle into 0 .. 2 pi.
	 */
	public static int wrapAngle(int angle)
	{
		angle%=TWO_PI;
		return angle<0?angle+TWO_PI:angle;
	}

	/**
	 * Turns radians with 12 fraction bits into a wrapped angle with 24.
	 */
	public static int toAngle(int radians)
	{
		return wrapAngle((int) (((long) radians<<12)%TWO_PI));
	}
}
