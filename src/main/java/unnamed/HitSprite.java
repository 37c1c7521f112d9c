/*
 * Sprite with a point-in-bounds test. contains counts the right and bottom edges as inside, so a
 * 10-wide sprite at x 0 accepts x from 0 through 10.
 */
package unnamed;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class HitSprite extends Sprite {

	public HitSprite(Image image) {
		super(image);
	}

	public HitSprite(Image image, int frameWidth, int frameHeight) {
		super(image, frameWidth, frameHeight);
	}

	public final boolean contains(int x, int y) {
		if (x >= getX() && x <= (getX() + getWidth())) {
			if (y >= getY() && y <= (getY() + getHeight())) {
				return true;
			}
		}
		return false;
	}

}
