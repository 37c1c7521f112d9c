/*
 * Runs a 3 by 5 grid where a randomly chosen power-up may appear after a delay and stay for a
 * limited time, while the player steers a cursor to pick it. rollPowerUp recentres the cursor,
 * hides all sprites and picks the pending type and cell. update shows the pending sprite when
 * moveTimer fires and hides it when powerTimer fires. collect pays out only while the sprite is
 * visible and the cursor sits on its cell. activeIndex selects the single power-up sprite that
 * update, render and stop work on.
 */
package unnamed;

import java.util.Random;

import javax.microedition.lcdui.Graphics;

import com.chocoarts.ChocoGame;

public final class PowerUpBoard {
    private AnimatedSprite cursor;
    private int row;          //cursor.row
    private int col;          //cursor.col
    private AnimatedSprite[] powerUps;

    private int activeIndex = 0; //active index at table
    /**
     * positions[row][col] is the cursor's top-left {x, y}; every row shares one y (40, 65 or 90)
     * and every column one x.
     */
    private static int[][][] positions = { //position cursor every raw and cols
        {{55,40},{97,40},{145,40},{192,40},{231,40}},
        {{55,65},{97,65},{145,65},{192,65},{231,65}},
        {{55,90},{97,90},{145,90},{192,90},{231,90}}
    };

    private Random rng = new Random();
    private IntervalTimer moveTimer; //delay before a powerup appears
    private IntervalTimer powerTimer; //powerup
    
    private int pendingType; //pending powerup index
    private int pendingRow;  //pending powerup raw
    private int pendingCol;  //pending powerup cols

    public PowerUpBoard(ChocoGame game, BaseScene scene) {

        cursor = scene.loadSprite("/game/cursor.png");
        // The cursor starts on the centre cell, row 1 and column 2.
        cursor.setPosition(positions[1][2][0], positions[1][2][1]);
        
        powerUps = new AnimatedSprite[5];
              
        powerUps[0] = scene.loadSprite("/game/bar_ball.png");
        // Index 0 stands for no power-up, so its sprite starts hidden.
        powerUps[0].setVisible(false);
        powerUps[1] = scene.loadSprite("/game/pu_fire.png");
        powerUps[2] = scene.loadSprite("/game/pu_ice.png");
        powerUps[3] = scene.loadSprite("/game/pu_coin.png");
        powerUps[4] = scene.loadSprite("/game/pu_random.png");

        powerTimer = new IntervalTimer(1000L);
        powerTimer.stop();

        moveTimer = new IntervalTimer(1000L);
        moveTimer.stop();
    }

    public final void rollPowerUp(int level, int livesSpent, int rateLevel) {
        row = 1;
        col = 2;
        updateCursorPos();

        moveTimer.stop();
        powerTimer.stop();

        powerUps[0].setVisible(false);
        powerUps[1].setVisible(false);
        powerUps[2].setVisible(false);
        powerUps[3].setVisible(false);
        powerUps[4].setVisible(false);

        for (int i = 0; i < 5; ++i) {
            powerUps[i].pause();
        } 

        // roll lies in 0..100; see nextRandom.
        int roll = nextRandom();

        int basePercent = 40;   // chance in percent, higher = more often
        int effectivePercent = basePercent;

        // The spawn chance is 40%, 60% at rateLevel 1 and 80% at rateLevel 2. For example, at
        // rateLevel 2 any roll below 80 spawns.
        if (rateLevel == 1) {
            effectivePercent += 20;
        } else if (rateLevel == 2) {
            effectivePercent += 40; 
        }

        if (roll < effectivePercent) {

            // Gives a type from 1 to 4; for example, roll 37 gives 37 % 4 = 1, which becomes type
            // 2.
            pendingType = (roll % 4) + 1;

            // Random possition powerup
            pendingRow = nextRandom() % 3;
            // Rows 0 to 2 and columns 0 to 4 match the bounds of positions.
            pendingCol = nextRandom() % 5;

            moveTimer.setInterval(1000);
            moveTimer.start();

        } else {
            
            pendingType = 0;
        }
    }

    /**
     * Takes the absolute value of the int and divides it by Integer.MAX_VALUE / 100 = 21474836, so
     * 1,000,000,000 maps to 46.
     */
    private int nextRandom() {
        int r = rng.nextInt();
        if (r < 0) r = -r;
        return r / (Integer.MAX_VALUE / 100);
    }

    public final void update(long dt) {
        // When the delay ends, the pending sprite is shown at its cell, offset by (+4, +4).
        if (moveTimer.tick(dt)) {
            moveTimer.stop();

            int row_ = pendingRow;
            int col_ = pendingCol;

            activeIndex = pendingType;
            powerUps[activeIndex].setVisible(true);
            powerUps[activeIndex].setPosition(positions[row_][col_][0] + 4, positions[row_][col_][1] + 4);

            //setpossition center.
            if (activeIndex==1){
                powerUps[activeIndex].setPosition(positions[row_][col_][0] + 6, positions[row_][col_][1] - 3);
            } else if (activeIndex==2){
            } else if (activeIndex==3){
                powerUps[activeIndex].setPosition(positions[row_][col_][0] + 6, positions[row_][col_][1] + 6);
            }
            
            powerTimer.setInterval(10000);
            powerTimer.start();
        }

        // When the display time ends, the sprite is hidden, so collect returns 0 from then on.
        if (powerTimer.tick(dt)) {
            powerTimer.stop();
            powerUps[activeIndex].setVisible(false);
        }

        cursor.update(dt);
        powerUps[activeIndex].update(dt);
        
    }

    public final void render(Graphics g) {
        cursor.paint(g);
        powerUps[activeIndex].paint(g);
    }

    /**
     * Move the cursor down one row.
     */
    public final void moveDown() {
        // Row stays within 0 to 2, so a move past the last row does nothing.
        if (row+1 < positions.length) {
            row++;
            updateCursorPos();
        }
    }

    /**
     * Move the cursor up one row.
     */
    public final void moveUp() {
        if (row-1 >= 0) {
            row--;
            updateCursorPos();
        }
    }

    /**
     * Move the cursor right one column.
     */
    public final void moveRight() {
        if (col+1 < positions[0].length) {
            col++;
            updateCursorPos();
        }
    }

    /**
     * Move the cursor left one column.
     */
    public final void moveLeft() {
        if (col-1 >= 0) {
            col--;
            updateCursorPos();
        }
    }

    private void updateCursorPos() {
        cursor.setPosition(positions[row][col][0], positions[row][col][1]);
    }

    public final int collect() {

        cursor.stop(); //stop animation
        // Nothing is paid when no power-up was rolled or its sprite is hidden, whether not yet
        // shown or already expired.
        if (pendingType == 0 || !powerUps[activeIndex].isVisible()) {
            return 0;
        }

        int row_ = pendingRow;
        int col_ = pendingCol;
        
        // The cursor must sit exactly on the pending cell.
        if (row_ != row || col_ != col) {
            return 0;
        }

        // Type 4 becomes a type from 1 to 4: nextInt() % 4 lies in -3..3, negating gives 0..3, and
        // adding 1 gives 1..4; other types are returned as they are.
        if (activeIndex==4) {
                //Random powerup
                int randomPowerup = (rng.nextInt())%4;
                if (randomPowerup<0) randomPowerup=-randomPowerup;
                return randomPowerup+1;
        }
        //Fixed powerup
        return activeIndex;

    }

    public final void stop() {
        cursor.pause();
        powerUps[activeIndex].pause();
        
    }

    /**
     * Hides the cursor and the active sprite and cancels an appearance that is still pending;
     * powerTimer is not stopped.
     */
    public final void setActive(boolean active) {
            cursor.setVisible(false);
            powerUps[activeIndex].setVisible(false);
            moveTimer.stop();
    }

    /**
     * Only the cursor is made visible again, and a hidden power-up stays hidden.
     */
    public final void show() {
            cursor.setVisible(true);
            cursor.play();
        
    }

    /**
     * Returns the centre of the cursor sprite rather than its corner.
     */
    public final int getCursorX() {
    return cursor.getX() + cursor.getWidth() / 2;
    }

    public final int getCursorY() {
        return cursor.getY() + cursor.getHeight() / 2;
    }

    /**
     * Finds the cell whose cursor centre is nearest to (x, y) by squared distance, keeping the
     * first cell on a tie. It returns true if the cursor is already there, or moves the cursor
     * there and returns false. With a 20 by 20 cursor, (100, 70) picks row 1, column 1, whose
     * centre (107, 75) is at distance 74.
     */
    public final boolean snapToNearest(int x, int y) {
        int bestRow = 0, bestCol = 0;
        int bestDist = Integer.MAX_VALUE;

        for (int r = 0; r < 3; r++) {
            for (int c = 0; c < 5; c++) {
                int px = positions[r][c][0] + cursor.getWidth() / 2;
                int py = positions[r][c][1] + cursor.getHeight() / 2;
                int dx = x - px;
                int dy = y - py;
                int dist = dx * dx + dy * dy;

                if (dist < bestDist) {
                    bestDist = dist;
                    bestRow = r;
                    bestCol = c;
                }
            }
        }

        if (bestRow == row && bestCol == col) return true;

        row = bestRow;
        col = bestCol;
        updateCursorPos();
        return false;
    }

}
