/*
 * Tracks level, lives, hits and score for the top panel and draws them with a bitmap font.
 * registerHit adds points to total at once, while update raises the shown bonus by one per
 * animTimer tick until it reaches total. Points kept in pending are added to total when that count
 * finishes, or when getTotal is called. A fresh flashTimer is made at that point, and a running
 * flashTimer restarts the count when it fires. setLevel must run before scoring, because it sets
 * the multiplier and the hit target.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class ScorePanel
{
	private Sprite background;
	private Sprite arrow;
	private int level;
	public int lives;
	private int hitCount;
	private int hitTarget;
	public int total;
	private int pending;

	private static int[] scoreTable={3,4,4,5,5,6,6,7,8,9};
	private static int[] levelTable={2,3,3,4,4,5,5,6,7,8};

	private int bonus=0;
	private IntervalTimer animTimer;
	private IntervalTimer flashTimer;
	private BitmapFont font;

	public ScorePanel(BaseScene scene) throws IOException
	{
		background = new Sprite(Image.createImage("/game/panel.png"));
		background.setPosition(0,0);

		arrow=scene.loadSprite("/game/arrow.png");
		arrow.setPosition(274,6);

		font=new BitmapFont("/font/gothic12WhiteBold");

		animTimer=new IntervalTimer(1000L);
		animTimer.stop();
		flashTimer=new IntervalTimer(1000L);
		flashTimer.stop();
	}

	public final void setLevel(int lvl)
	{
		level=lvl;
		// level must be 1 to 10 to index the tables; level 3, for example, adds 4 lives and needs
		// 3 hits.
		lives+=scoreTable[level-1];
		hitCount=0;
		hitTarget=levelTable[level-1];
	}

	public final void render(Graphics g)
	{
		background.paint(g);
		if (animTimer.isRunning())
			arrow.paint(g);
		font.drawString(g,level+"",71,3,24);
		font.drawString(g,lives+"",135,3,24);
		// Shows the hits still needed rather than the hits made.
		font.drawString(g,(hitTarget-hitCount)+"",215,3,24);
		font.drawString(g,bonus+"",310,3,24);
	}
	public final void update(long time)
	{
		// The count runs only while bonus is below total; otherwise animTimer is stopped.
		if(animTimer.isRunning() && bonus<total)
		{
			if(animTimer.tick(time))
			{
				bonus++;
				if(bonus==total)
				{
					if(pending!=0)
					{
						total+=pending;
						pending=0;
						flashTimer=new IntervalTimer(1000L);
					}
					animTimer.stop();
				}
			}
		}
		else
			animTimer.stop();
		if(flashTimer.isRunning())
		{
			// When the flash ends, the count restarts at an interval of 80.
			if(flashTimer.tick(time))
			{
				animTimer.setInterval(80);
				animTimer.start();
				flashTimer.stop();
			}
		}
	}
	public final boolean registerHit(boolean countLater,int accuracy,int bonusLevel)
	{
		// Example: accuracy 0 at level 2 with bonusLevel 2 gives (5+3)*2 = 16, then 16 + 12 = 28.
		int points=5;

		if(accuracy==1)
			points+=1;
		else if(accuracy==0)
			points+=3;

		points*=level;
		if(bonusLevel==1)
			points+=points/4;
		else if(bonusLevel==2)
			points+=points*3/4;

		total+=points;

		if(countLater)
			pending=points;
		else
			pending=0;

		animTimer.setInterval(80);
		animTimer.start();

		hitCount++;

		// Returns true only on the hit that reaches the target exactly.
		if(hitCount==hitTarget)
			return true;
		else
			return false;
	}
	public final void loseLife()
	{
		lives--;
	}
	public final boolean isFinished()
	{
		if(hitCount==hitTarget)
			return true;
		else
			return false;
	}
	public final int getTotal()
	{
		if(pending!=0)
		{
			total+=pending;
			pending=0;
		}
		return total;
	}
	public final void pauseTimers()
	{
		animTimer.clearLastTime();
		flashTimer.clearLastTime();
	}
	public final boolean isDead()
	{
		// Only exactly zero lives counts as dead.
		if(lives==0)
			return true;
		else
			return false;
	}
}
