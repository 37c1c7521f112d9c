/*
 * Loads the bench background sprite once from the scene and paints it unchanged on every render
 * call.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

public final class BenchView {

    private Sprite background;

    public BenchView(BaseScene scene) {
        background = scene.loadSprite("/game/bangku.png");
    }

    public final void render(Graphics g) {
        background.paint(g);
    }
}
