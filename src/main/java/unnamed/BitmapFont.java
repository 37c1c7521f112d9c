package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * A font drawn from one image, path + ".png", that holds the glyphs of the characters 32 to 126
 * in one row of cells of equal width.
 */
public final class BitmapFont
{
	private static final int FIRST=32;
	private static final int COUNT=95;

	private final Image glyphs;
	private final int cellWidth;
	private final int height;
	private int spacing=1;

	public BitmapFont(String path)
	{
		try
		{
			glyphs=Image.createImage(path+".png");
		}
		catch(IOException e)
		{
			throw new RuntimeException("Cannot load "+path);
		}
		cellWidth=glyphs.getWidth()/COUNT;
		height=glyphs.getHeight();
	}

	/**
	 * Pixels left between two glyphs.
	 */
	public final void setSpacing(int spacing)
	{
		this.spacing=spacing;
	}

	/**
	 * Draws text at (x, y) by a Graphics anchor (LEFT, HCENTER or RIGHT with TOP, VCENTER,
	 * BOTTOM or BASELINE; 0 is TOP | LEFT) and returns the x right after the text.
	 */
	public final int drawString(Graphics g,String text,int x,int y,int anchor)
	{
		int length=text.length();
		int width=length==0?0:length*(cellWidth+spacing)-spacing;
		if((anchor&Graphics.HCENTER)!=0)
			x-=width/2;
		else if((anchor&Graphics.RIGHT)!=0)
			x-=width;
		if((anchor&Graphics.VCENTER)!=0)
			y-=height/2;
		else if((anchor&(Graphics.BOTTOM|Graphics.BASELINE))!=0)
			y-=height;
		for(int i=0;i<length;i++)
		{
			int glyph=text.charAt(i)-FIRST;
			if(glyph<0||glyph>=COUNT)
				glyph='?'-FIRST;
			g.drawRegion(glyphs,glyph*cellWidth,0,cellWidth,height,Sprite.TRANS_NONE,
					x+i*(cellWidth+spacing),y,Graphics.TOP|Graphics.LEFT);
		}
		return x+width;
	}
}
