package com.chocoarts;

import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;

import unnamed.BaseScene;
import unnamed.Log;
import unnamed.SaveData;
import unnamed.StatsStore;

/**
 * The game: a 320x240 canvas whose loop drives the current scene. Each frame hands the queued
 * key and pointer events to the scene, then calls update with the running time in ms and render
 * into an off-screen frame that is then shown. A scene change loads the next scene on its own
 * thread while the loading screen runs in its place.
 */
public final class ChocoGame extends Canvas implements Runnable
{
	public static final int WIDTH=320;
	public static final int HEIGHT=240;
	private static final int FRAME_TIME=40;
	private static final int KEY_PRESSED=0, KEY_RELEASED=1, POINTER_PRESSED=2, POINTER_RELEASED=3;

	/**
	 * 0 sound on, 1 sound off.
	 */
	public int soundSetting;
	/**
	 * A QWERTY keyboard (setting keyboard=qwerty) instead of a keypad.
	 */
	public boolean qwertyKeyboard;

	private final MIDlet midlet;
	private final SaveData saveData=new SaveData();
	private final StatsStore settings=new StatsStore();
	private final RankingClient ranking;
	private final BuildInfo buildInfo;
	private final Image frame=Image.createImage(WIDTH,HEIGHT);
	private final Graphics frameGraphics=frame.getGraphics();
	private final Vector events=new Vector();
	private final long startTime=System.currentTimeMillis();

	private BaseScene scene;
	private BaseScene loadingScreen;
	private volatile BaseScene loadedScene;
	private volatile boolean transitioning;
	private volatile boolean running;
	private boolean paused;
	private Player player;

	public ChocoGame(MIDlet midlet)
	{
		this.midlet=midlet;
		setFullScreenMode(true);
		qwertyKeyboard="qwerty".equals(System.getProperty("keyboard"));
		String url=System.getProperty("ranking.url");
		ranking=new RankingClient(this,url!=null?url:"http://localhost:8765/");
		buildInfo=new BuildInfo(midlet.getAppProperty("MIDlet-Version"));
		saveData.setRecordName("SAVEDATA");
		try
		{
			saveData.load();
		}
		catch(Throwable t)
		{
			// No saved game yet.
			saveData.resetDefaults();
		}
		try
		{
			settings.load();
			soundSetting=settings.enabled?0:1;
		}
		catch(Throwable t)
		{
			// No saved settings yet: sound on.
		}
	}

	/**
	 * Starts the loop on the first scene.
	 */
	public final void start(BaseScene first)
	{
		changeScene(first);
		running=true;
		new Thread(this).start();
	}

	public final void run()
	{
		while(running)
		{
			long frameStart=System.currentTimeMillis();
			step(frameStart-startTime);
			repaint();
			serviceRepaints();
			long rest=FRAME_TIME-(System.currentTimeMillis()-frameStart);
			try
			{
				Thread.sleep(rest>1?rest:1);
			}
			catch(InterruptedException e)
			{
				return;
			}
		}
	}

	/**
	 * One frame at the given running time.
	 */
	final synchronized void step(long time)
	{
		BaseScene loaded=loadedScene;
		if(loaded!=null)
		{
			loadedScene=null;
			if(loadingScreen!=null)
				loadingScreen.pause();
			events.removeAllElements();
			scene=loaded;
			scene.start();
			transitioning=false;
		}
		BaseScene current=transitioning&&loadingScreen!=null?loadingScreen:scene;
		if(current==null)
			return;
		if(!transitioning)
			dispatchEvents(current);
		if(!paused)
			current.update(time);
		current.render(frameGraphics);
	}

	private void dispatchEvents(BaseScene target)
	{
		while(!events.isEmpty()&&!transitioning)
		{
			int[] event=(int[]) events.elementAt(0);
			events.removeElementAt(0);
			switch(event[0])
			{
				case KEY_PRESSED:
					target.onKeyPressed(event[1],event[2]);
					break;
				case KEY_RELEASED:
					target.onKeyReleased(event[1],event[2]);
					break;
				case POINTER_PRESSED:
					target.onPointerPressed(event[1],event[2]);
					break;
				default:
					target.onPointerReleased(event[1],event[2]);
					break;
			}
		}
	}

	protected final void paint(Graphics g)
	{
		g.drawImage(frame,0,0,Graphics.TOP|Graphics.LEFT);
	}

	protected final void keyPressed(int keyCode)
	{
		queueKey(KEY_PRESSED,keyCode);
	}

	protected final void keyReleased(int keyCode)
	{
		queueKey(KEY_RELEASED,keyCode);
	}

	protected final void pointerPressed(int x,int y)
	{
		events.addElement(new int[] {POINTER_PRESSED,x,y});
	}

	protected final void pointerReleased(int x,int y)
	{
		events.addElement(new int[] {POINTER_RELEASED,x,y});
	}

	private void queueKey(int type,int keyCode)
	{
		// The device's clear key is the backspace (8) that the text inputs read.
		if(keyCode==-8)
			keyCode=8;
		int action=0;
		try
		{
			action=getGameAction(keyCode);
		}
		catch(IllegalArgumentException e)
		{
			// Not a key of this device.
		}
		events.addElement(new int[] {type,action,keyCode});
	}

	/**
	 * Changes scene unless a change is already under way.
	 */
	public final synchronized void changeScene(final BaseScene next)
	{
		if(transitioning)
			return;
		transitioning=true;
		if(loadingScreen!=null)
			loadingScreen.start();
		new Thread()
		{
			public void run()
			{
				try
				{
					next.loadResources();
					loadedScene=next;
				}
				catch(Throwable t)
				{
					t.printStackTrace();
					transitioning=false;
				}
			}
		}.start();
	}

	public final boolean isTransitioning()
	{
		return transitioning;
	}

	/**
	 * Sets and loads the screen shown while a scene loads.
	 */
	public final void setScreen(BaseScene loading)
	{
		try
		{
			loading.loadResources();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		loadingScreen=loading;
	}

	public final SaveData getSaveData()
	{
		return saveData;
	}

	/**
	 * Keeps the sound setting in the settings record.
	 */
	public final void saveSettings()
	{
		settings.enabled=soundSetting==0;
		try
		{
			settings.save();
		}
		catch(Throwable t)
		{
			t.printStackTrace();
		}
	}

	public final void playSound(String name)
	{
		playSound(name,1);
	}

	/**
	 * Plays /sound/name.wav loops times (-1 for ever) in place of any other sound, unless the
	 * sound is off.
	 */
	public final synchronized void playSound(String name,int loops)
	{
		if(soundSetting!=0)
			return;
		stopSound();
		Log.debug("Play sound: "+name);
		try
		{
			InputStream in=getClass().getResourceAsStream("/sound/"+name+".wav");
			player=Manager.createPlayer(in,"audio/x-wav");
			player.realize();
			player.setLoopCount(loops);
			player.start();
		}
		catch(Exception e)
		{
			// A sound that the device cannot play leaves the game silent.
			Log.debug("Sound failed: "+name+" "+e);
		}
	}

	public final synchronized void stopSound()
	{
		if(player!=null)
		{
			try
			{
				player.close();
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			player=null;
		}
	}

	/**
	 * The game's music: the cover tune, looped.
	 */
	public final void playMusic()
	{
		playSound("cover",-1);
	}

	public final void stopMusic()
	{
		stopSound();
	}

	public final RankingClient ranking()
	{
		return ranking;
	}

	/**
	 * Asks the device to open a page of the ranking service.
	 */
	public final void showPage(String name)
	{
		try
		{
			midlet.platformRequest(ranking.getAddress()+name);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	public final BuildInfo getBuildInfo()
	{
		return buildInfo;
	}

	/**
	 * The last frame drawn, as an image.
	 */
	public final Image getCanvas()
	{
		// A copy of the pixels: MicroEmulator's Image.createImage(Image) shares them.
		int[] pixels=new int[WIDTH*HEIGHT];
		frame.getRGB(pixels,0,WIDTH,0,0,WIDTH,HEIGHT);
		return Image.createRGBImage(pixels,WIDTH,HEIGHT,false);
	}

	public final void refresh()
	{
		repaint();
	}

	/**
	 * Stops updating the scene until resume.
	 */
	public final void pause()
	{
		paused=true;
		if(scene!=null)
			scene.pause();
	}

	public final void resume()
	{
		paused=false;
	}

	/**
	 * Drops the key and pointer events not yet handed on.
	 */
	public final void resetInput()
	{
		events.removeAllElements();
	}

	public final void exit()
	{
		running=false;
		stopSound();
		midlet.notifyDestroyed();
	}

	/**
	 * The build's code: the MIDlet-Version property, else build.code from the start command.
	 */
	public static final class BuildInfo
	{
		private final String code;

		BuildInfo(String version)
		{
			code=version!=null?version:System.getProperty("build.code");
		}

		public String getCode()
		{
			return code;
		}
	}
}
