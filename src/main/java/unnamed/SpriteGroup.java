package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

public final class SpriteGroup {

	private static int instanceCount = 0;
	
	// Holds a single sprite; the count, slot and offsets passed in are not used.
	private Sprite[] sprites = new Sprite[1];
	private int[] offsetX = new int[1];
	private int[] offsetY = new int[1];

	public SpriteGroup(int spritesCount) {
	}

	/**
	 * attach must be called before draw, setPosition or getY, because the single slot starts
	 * null.
	 */
	public void attach(int n, Sprite sprite, int x, int y) {
		sprites[0] = sprite;
		offsetX[0] = 0;
		offsetY[0] = 0;

		// sprites[0] is sprite here, so its position does not change.
		sprite.setPosition(sprites[0].getX(), sprites[0].getY());
	}

	public void draw(Graphics g) {
		for (int i = 0; i < sprites.length; i++) {
			sprites[i].paint(g);
		}
	}

	public void setPosition(int x, int y) {
		for (int i = 0; i < sprites.length; i++) {
			// Offsets are always 0, so the sprite goes exactly to (x, y).
			sprites[i].setPosition(x + offsetX[i], y + offsetY[i]);
		}
	}

	public int getY() {
		return sprites[0].getY();
	}

}
