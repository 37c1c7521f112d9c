/*
 * Loads three board sprites through the scene and places each at its fixed position from
 * boardPositions. paint draws them in index order, so where they overlap a higher index is drawn
 * over a lower one.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

public final class EffectBoard {
    private Sprite[] flashboard = new Sprite[3];

    /**
     * Each row is the x, y pixel position of the board sprite with the same index. All three share
     * y 72.
     */
    private static final int[][] boardPositions = new int[][] {
        {0, 72},
        {105, 72},
        {215, 72}
    };

    public EffectBoard(BaseScene baseScene) {
        this.flashboard[0] = baseScene.loadSprite("/game/eboard0.png");
        this.flashboard[1] = baseScene.loadSprite("/game/eboard1.png");
        this.flashboard[2] = baseScene.loadSprite("/game/eboard2.png");
        this.flashboard[0].setPosition(boardPositions[0][0], boardPositions[0][1]);
        this.flashboard[1].setPosition(boardPositions[1][0], boardPositions[1][1]);
        this.flashboard[2].setPosition(boardPositions[2][0], boardPositions[2][1]);
    }

    public final void paint(Graphics graphics) {
        this.flashboard[0].paint(graphics);
        this.flashboard[1].paint(graphics);
        this.flashboard[2].paint(graphics);
    }
}
