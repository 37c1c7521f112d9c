package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * GameScene's power bar. Filled by issue 5.
 */
public final class BarGame
{
	public int powerLevel;
	public int accuracy;
	private int mode;

	public BarGame(BaseScene scene)
	{
	}

	public final void setLevel(int level)
	{
	}

	public final void setMode(int token)
	{
		mode=token;
	}

	public final int getMode()
	{
		return mode;
	}

	public final void stop()
	{
	}

	public final int getResult()
	{
		return 0;
	}

	public final void lock()
	{
	}

	public final void cancel()
	{
	}

	public final boolean isGoal(int result,int level,int distSq)
	{
		return false;
	}

	public final void pause()
	{
	}

	public final void update(long time)
	{
	}

	public final void render(Graphics g)
	{
	}
}
