package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The popup shown on a goal: frames 0-2 played five times, then held on the last frame until
 * hide.
 */
public final class GoalPopup
{
	private AnimatedSprite popup;
	private boolean shown;

	public GoalPopup(BaseScene scene)
	{
		popup = scene.loadSprite("/game/goal_popup.png");
		popup.setFrameSequence(new int[] {0, 1, 2, 0, 1, 2, 0, 1, 2, 0, 1, 2, 0, 1, 2});
		popup.playOnce(1);
		popup.setVisible(false);
	}

	public final void show()
	{
		popup.setVisible(true);
		popup.play();
		shown = true;
	}

	public final void hide()
	{
		popup.setVisible(false);
		shown = false;
	}

	public final void update(long time)
	{
		popup.update(time);
	}

	public final void render(Graphics g)
	{
		popup.paint(g);
	}

	/**
	 * True once a shown popup has played through; false while hidden.
	 */
	public final boolean isFinished()
	{
		return shown && !popup.isPlaying();
	}
}
