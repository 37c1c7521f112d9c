package com.chocoarts;

import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

import org.microemu.app.Headless;

import unnamed.BaseScene;

/**
 * Test host: MicroEmulator's headless device with an in-memory record store, and a game on it
 * whose frames a test steps by hand (no loop thread).
 */
public final class Host extends MIDlet
{
	private static MIDlet running;

	/**
	 * A game on a device whose record stores are empty: the first start.
	 */
	public static ChocoGame newGame() throws Exception
	{
		reopen();
		String[] stores=RecordStore.listRecordStores();
		for(int i=0;stores!=null&&i<stores.length;i++)
			RecordStore.deleteRecordStore(stores[i]);
		return reopen();
	}

	/**
	 * A game on the same device, keeping what earlier games saved: a restart.
	 */
	public static synchronized ChocoGame reopen() throws Exception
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
		settle(game,0);
	}

	/**
	 * Runs frames at the given time until a scene change under way has finished.
	 */
	public static void settle(ChocoGame game,long time) throws Exception
	{
		for(int i=0;i<1000&&game.isTransitioning();i++)
		{
			game.step(time);
			Thread.sleep(5);
		}
		game.step(time);
	}

	public static BaseScene scene(ChocoGame game) throws Exception
	{
		java.lang.reflect.Field field=ChocoGame.class.getDeclaredField("scene");
		field.setAccessible(true);
		return (BaseScene) field.get(game);
	}

	public static void frame(ChocoGame game,long time)
	{
		game.step(time);
	}

	public static void key(ChocoGame game,int keyCode)
	{
		game.keyPressed(keyCode);
	}

	/**
	 * A click: pressed and released at one point.
	 */
	public static void tap(ChocoGame game,int x,int y)
	{
		game.pointerPressed(x,y);
		game.pointerReleased(x,y);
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
