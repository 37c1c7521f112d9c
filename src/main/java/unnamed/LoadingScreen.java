/*
 * Shows the logo animation over a filled screen: start plays it, update advances it with the given
 * time, and pause rewinds it.
 */
package unnamed;

import com.chocoarts.ChocoGame;
import javax.microedition.lcdui.Graphics;

/**
 * The screen shown while a scene loads: the animated logo. Key presses and releases are ignored.
 */
public final class LoadingScreen extends BaseScene
{
    private AnimatedSprite logo;
    
    public LoadingScreen(final ChocoGame game) {
        super(game);
    }
    
    @Override
    public final void loadResources() {
        this.logo = this.loadSprite("/mainmenu/metromini.png");
    }
    
    @Override
    public final void pause() {
        // logo is null until loadResources runs, so each lifecycle method checks it and does
        // nothing before then.
        if (this.logo != null) {
            this.logo.rewind();
        }
    }
    
    @Override
    public final void update(final long time) {
        if (this.logo != null) {
            this.logo.update(time);
        }
    }
    
    @Override
    public final void render(final Graphics graphics) {
        // fillRect uses whatever colour the Graphics object already holds; no colour is set here.
        graphics.fillRect(0, 0, ChocoGame.WIDTH, ChocoGame.HEIGHT);
        if (this.logo != null) {
            this.logo.paint(graphics);
        }
    }
    
    @Override
    public final void onKeyPressed(final int gameAction, final int keyCode) {
    }
    
    @Override
    public final void start() {
        if (this.logo != null) {
            this.logo.play();
        }
    }
    
    @Override
    public final void onKeyReleased(final int gameAction, final int keyCode) {
    }
}
