/*
 * Draws a crowd of spectators that grows with the stage and bobs on a timer. Eight sprites are
 * loaded once, and render moves and paints a sprite again for each seat that uses it, so one
 * sprite can appear many times in a frame. update flips a shared phase on each timer tick, and
 * render offsets sprites by that phase. start switches sprites and timer to 100, and resume
 * switches them back to 500.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Crowd
{
    /**
     * For each of the 21 seats, the 1-based number, 1 to 8, of the sprite drawn there.
     */
    private static int[] spectatorSlot;
    /**
     * The x and y that setPosition receives for each seat.
     */
    private static int[][] seatPositions;
    /**
     * Seats drawn per stage, from 2 at stage 1 up to all 21 at stage 10, painted in row order.
     */
    private static int[][] seatsByStage;
    private AnimatedSprite[] spectators;
    private int stage;
    private IntervalTimer timer;
    private boolean flip;
    private boolean tick;
    
    public Crowd(final BaseScene baseScene) {
        super();
        this.tick = false;
        this.spectators = new AnimatedSprite[8];
        for (int i = 0; i < 8; ++i) {
            this.spectators[i] = baseScene.loadSprite("/game/penonton_" + (i + 1) + ".png");
        }
        this.timer = new IntervalTimer(500L);
    }
    
    public final void setStage(final int stage) {
        this.stage = stage;
        for (int i = 0; i < 8; ++i) {
            this.spectators[i].setVisible(true);
            this.spectators[i].play();
        }
    }
    
    public final void start() {
        for (int i = 0; i < 8; ++i) {
            this.spectators[i].resume();
            this.spectators[i].setSpeed(100);
        }
        this.timer.setInterval(100);
    }
    
    public final void stop() {
        for (int i = 0; i < 8; ++i) {
            this.spectators[i].stop();
        }
        this.timer.stop();
    }
    
    public final void update(final long time) {
        if (this.tick = this.timer.tick(time)) {
            this.flip = !this.flip;
        }
        for (int i = 0; i < 8; ++i) {
            this.spectators[i].update(time);
        }
    }
    
    public final void render(final Graphics graphics) {
        // stage must be 1 to 10; it picks a row of seatsByStage. The row's entries index both
        // spectatorSlot and seatPositions, which run 0 to 20.
        for (int i = 0, stageRow = this.stage - 1; i < Crowd.seatsByStage[stageRow].length; ++i) {
            final int seat = Crowd.seatsByStage[stageRow][i];
            final int sprite = Crowd.spectatorSlot[seat];
            final int x = Crowd.seatPositions[seat][0];
            final int y = Crowd.seatPositions[seat][1];
            // Sprites 1 to 5 swap their offset each time flip changes: with flip false, odd
            // sprites sit at y - 3 and even ones at y, and with flip true the reverse. Sprites 6
            // and 8 stay at y and sprite 7 stays at y - 3.
            if (this.flip && sprite > 0 && sprite <= 5) {
                if (sprite % 2 != 0) {
                    this.spectators[sprite - 1].setPosition(x, y);
                }
                else {
                    this.spectators[sprite - 1].setPosition(x, y - 3);
                }
            }
            else if (sprite % 2 == 0) {
                this.spectators[sprite - 1].setPosition(x, y);
            }
            else {
                this.spectators[sprite - 1].setPosition(x, y - 3);
            }
            this.spectators[sprite - 1].paint(graphics);
        }
    }
    
    public final void pause() {
        this.timer.clearLastTime();
        for (int i = 0; i < 8; ++i) {
            this.spectators[i].pause();
        }
    }
    
    public final void resume() {
        for (int i = 0; i < 8; ++i) {
            this.spectators[i].setSpeed(500);
            this.spectators[i].play();
        }
        this.timer.setInterval(500);
        this.timer.start();
    }
    
    static {
        Crowd.spectatorSlot = new int[] { 6, 7, 3, 2, 1, 4, 1, 3, 1, 2, 8, 1, 2, 4, 3, 2, 7, 1, 4, 6, 5 };
        Crowd.seatPositions = new int[][] { { -9, 11 }, { 26, 16 }, { 49, 15 }, { 79, 12 }, { 112, 16 }, { 141, 13 }, { 172, 15 }, { 201, 14 }, { 235, 14 }, { 265, 12 }, { -11, 27 }, { 39, 39 }, { 69, 36 }, { 98, 40 }, { 127, 37 }, { 154, 39 }, { 185, 34 }, { 210, 40 }, { 238, 39 }, { 260, 40 }, { 291, 25 } };
        Crowd.seatsByStage = new int[][] { { 14, 17 }, { 3, 14, 17 }, { 3, 14, 17, 19 }, { 2, 3, 11, 14, 17, 19 }, { 2, 3, 7, 11, 10, 14, 17, 19 }, { 2, 3, 4, 7, 9, 11, 10, 14, 16, 17, 19 }, { 2, 3, 4, 7, 8, 9, 11, 10, 12, 14, 15, 16, 17, 19 }, { 0, 2, 3, 4, 5, 7, 8, 9, 11, 10, 12, 14, 15, 16, 17, 18, 19 }, { 0, 2, 3, 4, 5, 6, 7, 8, 9, 11, 10, 12, 13, 14, 15, 16, 17, 18, 19 }, { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 11, 10, 12, 13, 14, 15, 16, 17, 18, 19, 20 } };
    }
}
