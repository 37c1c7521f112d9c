package unnamed;

import java.util.Random;

import javax.microedition.lcdui.Graphics;

/**
 * GameScene's power bar. A marker runs up and down the bar, one step per 40 ms, until stop fixes
 * it; its height gives the result: 2 weak from 0, 1 from 50, 0 good from 75, 3 over the bar from
 * 90 to the top at 100.
 */
public final class PowerBar
{
	private static final int TOP = 100;

	/**
	 * Goal chance in percent per result at a distance of the keeper's reach (0 good, 1, 2 weak).
	 */
	private static final int[] CHANCE = {150, 100, 60};

	/**
	 * 0 default ball, 1 fire, 2 ice, 3 coin; GameScene flies ball powerLevel + 1.
	 */
	public int powerLevel;
	/**
	 * The result of the last stop, 0 best to 2 (ScorePanel.registerHit's speed).
	 */
	public int accuracy;
	private int mode;

	private AnimatedSprite bar;
	private AnimatedSprite marker;
	private IntervalTimer stepTimer;
	private Random random = new Random();

	private int position;
	private int direction;
	private int speed;
	private boolean running;

	public PowerBar(BaseScene scene)
	{
		bar = scene.loadSprite("/game/shoot_bar.png");
		bar.setVisible(false);
		marker = scene.loadSprite("/game/shoot_bar_marker.png");
		marker.setVisible(false);

		stepTimer = new IntervalTimer(40L);
		speed = 4;
	}

	/**
	 * Level 1 moves 4 per step, level 10 moves 13.
	 */
	public final void setLevel(int level)
	{
		speed = 3 + level;
	}

	/**
	 * Starts the bar from the bottom for a shot with power-up token (0 none, 1 fire, 2 ice, 3
	 * coin, 4 shoot at once). Token 4 shows no bar: the marker waits in the good zone and the
	 * ball is the default one.
	 */
	public final void setMode(int token)
	{
		mode = token;
		powerLevel = token;
		position = 0;
		direction = 1;

		if (token == 4)
		{
			powerLevel = 0;
			position = 80;
			running = false;
			return;
		}

		stepTimer.start();
		running = true;
		bar.setVisible(true);
		marker.setVisible(true);
		placeMarker();
	}

	public final int getMode()
	{
		return mode;
	}

	/**
	 * Fixes the marker where it is; getResult keeps that result until the next setMode.
	 */
	public final void stop()
	{
		running = false;
		accuracy = getResult();
		if (accuracy == 3)
		{
			accuracy = 2;
		}
	}

	public final int getResult()
	{
		if (position >= 90)
		{
			return 3;
		}
		if (position >= 75)
		{
			return 0;
		}
		if (position >= 50)
		{
			return 1;
		}
		return 2;
	}

	/**
	 * Hides the bar once the ball is kicked.
	 */
	public final void lock()
	{
		running = false;
		bar.setVisible(false);
		marker.setVisible(false);
	}

	/**
	 * Stops and hides the bar, back to aiming.
	 */
	public final void cancel()
	{
		lock();
		position = 0;
	}

	/**
	 * The keeper's reach grows with the level, 26 pixels at level 1 to 80 at level 10. A shot aimed
	 * distSq (squared pixels) from the keeper scores with a chance of CHANCE[result] * distSq /
	 * reach^2 percent: never when aimed at the keeper, always from the reach on for a fair shot.
	 * A shot over the bar never scores.
	 */
	public final boolean isGoal(int result, int level, int distSq)
	{
		if (result == 3)
		{
			return false;
		}

		int reach = 20 + 6 * level;
		return random.nextInt(100) < CHANCE[result] * distSq / (reach * reach);
	}

	public final void pause()
	{
		stepTimer.clearLastTime();
	}

	/**
	 * While running, each step moves the marker by the level's speed and turns it at either end.
	 */
	public final void update(long time)
	{
		if (running && stepTimer.tick(time))
		{
			position += direction * speed;
			if (position >= TOP)
			{
				position = TOP;
				direction = -1;
			}
			else if (position <= 0)
			{
				position = 0;
				direction = 1;
			}
			placeMarker();
		}
	}

	public final void render(Graphics g)
	{
		bar.paint(g);
		marker.paint(g);
	}

	// The marker's centre sits position pixels above the bar's inner bottom (2-pixel border).
	private void placeMarker()
	{
		marker.setPosition(marker.getX(), bar.getY() + bar.getHeight() - 2 - position - marker.getHeight() / 2);
	}
}
