/*
 * Shows a banner whose frame sequence cycles frames 0 to 2 ten times, and stops drawing it once
 * the sprite reports that playback has ended. update must run each frame for visible to clear.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class LevelUpBanner {

    private AnimatedSprite banner;
    private boolean visible;

    public LevelUpBanner(BaseScene scene) {
        banner = scene.loadSprite("/game/levelup_banner.png");
        banner.setFrameSequence(new int[] {0, 1, 2, 0, 1, 2, 0, 1, 2, 0, 1, 2, 0, 1, 2, 0, 1, 2, 0, 1, 2, 0, 1, 2, 0, 1, 2 ,0 ,1 ,2});
        banner.playOnce(1);
        banner.play();
        // render checks this flag as well as the sprite, so the banner stays hidden until show
        // even though playback has already started.
        visible = false;
    }

    public final void update(long dt) {
        banner.update(dt);
        // Once playback ends, the flag clears and render draws nothing until show is called again.
        if (!banner.isPlaying()) {
            visible = false;
        }
    }

    public final void render(Graphics g) {
        if (visible) {
            banner.paint(g);
        }
    }

    public final void show() {
        banner.setVisible(true);
        banner.play();
        visible = true;
    }

    public final void hide() {
        banner.setVisible(false);
    }
}
