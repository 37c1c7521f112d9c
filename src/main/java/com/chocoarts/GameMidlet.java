package com.chocoarts;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.SplashScreen;

/**
 * The MIDlet: shows the game's canvas and starts it on the splash screen.
 */
public final class GameMidlet extends MIDlet
{
	private ChocoGame game;

	protected void startApp()
	{
		if(game==null)
		{
			game=new ChocoGame(this);
			Display.getDisplay(this).setCurrent(game);
			game.start(new SplashScreen(game));
		}
		else
		{
			game.resume();
		}
	}

	protected void pauseApp()
	{
		game.pause();
	}

	protected void destroyApp(boolean unconditional)
	{
		game.exit();
	}
}
