package unnamed;

import com.chocoarts.ChocoGame;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A screen of the game. ChocoGame loads it with loadResources, calls start, then each frame
 * update with the running time in ms and render into the 320x240 frame, and hands it the key
 * and pointer events.
 */
public abstract class BaseScene
{
	/**
	 * /attributes.txt, read once: frame size, position and frame time of each sprite by path.
	 */
	private static AttributeLoader attributes;

	protected final ChocoGame game;

	public BaseScene(ChocoGame game)
	{
		this.game=game;
	}

	public void loadResources() throws IOException
	{
	}

	public void start()
	{
	}

	public void pause()
	{
	}

	public abstract void update(long time);

	public abstract void render(Graphics g);

	public void onKeyPressed(int gameAction,int keyCode)
	{
	}

	public void onKeyReleased(int gameAction,int keyCode)
	{
	}

	public void onPointerPressed(int x,int y)
	{
	}

	public void onPointerReleased(int x,int y)
	{
	}

	/**
	 * Loads an image as a sprite. Its set in /attributes.txt, if any, gives the frame size (0 for
	 * the whole image), the position and the frames per second.
	 */
	public final AnimatedSprite loadSprite(String path)
	{
		Image image;
		try
		{
			image=Image.createImage(path);
		}
		catch(IOException e)
		{
			throw new RuntimeException("Cannot load "+path);
		}
		SpriteAttributes set=getAttributes().get(path);
		if(set==null)
			set=new SpriteAttributes();
		int width=set.getAttribute(0);
		int height=set.getAttribute(1);
		AnimatedSprite sprite=new AnimatedSprite(image,width>0?width:image.getWidth(),
				height>0?height:image.getHeight(),set.getFps());
		sprite.setPosition(set.getAttribute(2),set.getAttribute(3));
		return sprite;
	}

	private static synchronized AttributeLoader getAttributes()
	{
		if(attributes==null)
		{
			attributes=new AttributeLoader();
			attributes.load();
		}
		return attributes;
	}

	/**
	 * Loads the next scene behind the loading screen and shows it once it is ready.
	 */
	public final void changeScene(BaseScene next)
	{
		game.changeScene(next);
	}

	/**
	 * True from a scene change until the new scene runs.
	 */
	public final boolean isTransitioning()
	{
		return game.isTransitioning();
	}

	public final void exitGame()
	{
		game.exit();
	}
}
