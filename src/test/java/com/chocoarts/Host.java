package com.chocoarts;

import javax.microedition.midlet.MIDlet;

import org.microemu.app.Headless;

import unnamed.BaseScene;

/**
 * Test host: MicroEmulator's headless device with an in-memory record store, and a game on it
 * whose frames a test steps by hand (no loop thread).
 */
public final class Host extends MIDlet
{
	private static MIDlet running;

	public static synchronized ChocoGame newGame() throws Exception
	{
		if(running==null)
		{
			System.setProperty("java.awt.headless","true");
			Headless.main(new String[] {"--rms","memory","--appclassloader","system",Host.class.getName()});
			for(int i=0;i<500&&running==null;i++)
				Host.class.wait(10);
		}
		return new ChocoGame(running);
	}

	/**
	 * Makes scene the current one, as a finished scene change does.
	 */
	public static void show(ChocoGame game,BaseScene scene) throws Exception
	{
		game.changeScene(scene);
		for(int i=0;i<1000&&game.isTransitioning();i++)
		{
			game.step(0);
			Thread.sleep(5);
		}
		game.step(0);
	}

	public static void frame(ChocoGame game,long time)
	{
		game.step(time);
	}

	public static void key(ChocoGame game,int keyCode)
	{
		game.keyPressed(keyCode);
	}

	public static void tap(ChocoGame game,int x,int y)
	{
		game.pointerPressed(x,y);
	}

	protected void startApp()
	{
		synchronized(Host.class)
		{
			running=this;
			Host.class.notifyAll();
		}
	}

	protected void pauseApp()
	{
	}

	protected void destroyApp(boolean unconditional)
	{
	}
}
