/*
 * Shows a two-page tutorial. loadResources builds one sprite per page, render clears the screen
 * and draws the current page, and key or pointer input changes the page. Going past the last page
 * switches to a new GameScene.
 */
package unnamed;

import com.chocoarts.ChocoGame;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class TutorialScreen extends BaseScene {

    private Sprite[] tutorialSprites;
    private int tutorialPage;
    private boolean firstPaint = true;

    public TutorialScreen(ChocoGame game) {
        super(game);
    }

    public final void loadResources() {
        try {
            // There are two pages, and a failure to load either image is rethrown unchecked.
            tutorialSprites = new Sprite[2];
            tutorialSprites[0] = new Sprite(Image.createImage("/mainmenu/tutorial 1.png"));
            tutorialSprites[1] = new Sprite(Image.createImage("/mainmenu/tutorial 3.png"));
            tutorialPage = 0;
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    public final void onHide() {
    }

    public final void update(long elapsedTime) {
    }

    public final void render(Graphics g) {
        g.fillRect(0, 0, ChocoGame.WIDTH, ChocoGame.HEIGHT);

        // The range check keeps render from indexing past the array once tutorialPage has moved
        // beyond the last page.
        if (tutorialPage >= 0 && tutorialPage < 2) {
            tutorialSprites[tutorialPage].paint(g);
        }

        // game.refresh runs only on the first render.
        if (firstPaint) {
            game.refresh();
            firstPaint = false;
        }
    }

    public final void onKeyPressed(int key, int keyCode) {
        // Right and fire go forward. Left goes back, but never below the first page.
        if (key == Canvas.RIGHT) {
            nextPage();
        } else if ((key == Canvas.LEFT) && (tutorialPage > 0)) {
            tutorialPage--;
        } else if (key == Canvas.FIRE) {
            nextPage();
        }
    }

    public final void onShow() {
    }

    public final void onPointerPressed(int x, int y) {
        nextPage();
    }

    /**
     * From page 1 the increment gives 2, which starts a GameScene unless a transition is running.
     * Only the press that reaches exactly 2 can change the scene.
     */
    private void nextPage() {
        tutorialPage++;
        if (tutorialPage == 2 && !isTransitioning()) {
            changeScene(new GameScene(game));
        }
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
