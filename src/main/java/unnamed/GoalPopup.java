package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The popup shown on a goal. Filled by issue 5.
 */
public final class GoalPopup
{
	public GoalPopup(BaseScene scene)
	{
	}

	public final void show()
	{
	}

	public final void hide()
	{
	}

	public final void update(long time)
	{
	}

	public final void render(Graphics g)
	{
	}

	public final boolean isFinished()
	{
		return true;
	}
}
