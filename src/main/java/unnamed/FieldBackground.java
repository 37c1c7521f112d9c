/*
 * Draws one field image as a sprite at y 96, loaded through the scene, and provides a
 * nearest-neighbour image scaler.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class FieldBackground {

    private Sprite sprite;

    public FieldBackground(BaseScene aScene) {
        sprite = aScene.loadSprite("/game/lapangan0.png");
        sprite.setPosition(0, 96);
    }

    public final void show() {
        sprite.setVisible(true);
    }

    public final void draw(Graphics graphics) {
        sprite.paint(graphics);
    }

    public FieldBackground() {
    }

    /**
     * Each output pixel (x, y) copies the source pixel (x * srcWidth / w, y * srcHeight / h), so
     * halving a 100-pixel width takes every second column. Alpha is kept.
     */
    public static Image scaleImage(Image src, int w, int h) {
        int srcWidth = src.getWidth();
        int srcHeight = src.getHeight();
        int[] buffer1 = new int[srcWidth];
        int[] buffer2 = new int[w * h];
        for (int y = 0; y < h; y++) {
            src.getRGB(buffer1, 0, srcWidth, 0, y * srcHeight / h, srcWidth, 1);
            for (int x = 0; x < w; x++) {
                buffer2[y * w + x] = buffer1[x * srcWidth / w];
            }
        }
        return Image.createRGBImage(buffer2, w, h, true);
    }
}
