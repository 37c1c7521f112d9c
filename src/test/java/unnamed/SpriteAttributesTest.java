/*
 * Checks lookups by full resource path and the parsing of single attribute lines.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

public class SpriteAttributesTest
{
	@Test
	public void loaderReadsSetsByPath()
	{
		AttributeLoader loader=new AttributeLoader();
		loader.load();
		SpriteAttributes net=loader.get("/game/gawang.png");
		assertEquals(200,net.getAttribute(0));
		assertEquals(76,net.getAttribute(1));
		assertEquals(59,net.getAttribute(2));
		assertEquals(42,net.getAttribute(3));
		// getFps holds milliseconds per frame: "fps:8" gives 1000/8 = 125, and 100 here means ten
		// frames a second.
		assertEquals(100,net.getFps());
		// A set without frame lines or fps keeps the defaults: no frame size, one frame a second.
		SpriteAttributes button=loader.get("/mainmenu/hidupkan default.png");
		assertEquals(0,button.getAttribute(0));
		assertEquals(95,button.getAttribute(3));
		assertEquals(1000,button.getFps());
		assertNull(loader.get("gawang.png"));
	}

	@Test
	public void parseLineSkipsWhatItDoesNotKnow()
	{
		SpriteAttributes set=new SpriteAttributes();
		set.parseLine("file-name:/game/ball.png");
		// Without a colon this line is skipped, so attribute 0 keeps its 0; the unknown "colour"
		// key is skipped too.
		set.parseLine("frame-width 12");
		set.parseLine("colour:3");
		set.parseLine("image-type:2");
		set.parseLine("fps:8");
		assertEquals(0,set.getAttribute(0));
		assertEquals(2,set.getAttribute(5));
		assertEquals(125,set.getFps());
		assertEquals(-1,set.getAttribute(6));
		assertEquals(-1,set.getAttribute(-1));
	}
}
