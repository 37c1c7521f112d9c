/*
 * Fades a copy of the no-goal image in and out while it drifts down one pixel per timer tick.
 * start resets the counter and position and begins 50 ms ticks. Each tick in update picks a new
 * alpha and rebuilds the image, and after 51 ticks the flash turns itself off. frameCounter is
 * static, so all instances share it.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class NoGoalFlash {
    private static int frameCounter;

    private IntervalTimer tm;
    private Image noGoalImage = Image.createImage("/game/nogoal.png");
    private Image flashImage;
    private boolean active;
    private int flashX;
    private int flashY;
    /**
     * The pixel buffer is sized once from the image and reused by every renderFlash call.
     */
    private int pixelCount = this.noGoalImage.getWidth() * this.noGoalImage.getHeight();
    private int[] pixels = new int[this.pixelCount];

    public NoGoalFlash() throws IOException {
        // Builds a fully transparent first image so flashImage is set before any paint. The timer
        // is created stopped, and start later sets its interval to 50.
        this.renderFlash(0);
        this.active = false;
        this.flashX = 160 - this.noGoalImage.getWidth() / 2;
        this.flashY = 40;
        this.tm = new IntervalTimer(1000L);
        this.tm.stop();
    }

    public final void update(long timeMillis) {
        if (!this.active) {
            return;
        }

        if (this.tm.tick(timeMillis)) {
            this.flashY += 1;
            ++frameCounter;

            int alpha;
            // Ticks 1 to 4 fade in with 50, 100, 150 and 200. From tick 6 the value is clamped to
            // 255, and it holds there through tick 44.
            if (frameCounter < 45) {
                alpha = frameCounter * 50;
                if (alpha > 255) {
                    alpha = 255;
                }
                this.renderFlash(alpha);
                return;
            }

            if (frameCounter < 51) {
                // Ticks 45 to 50 fade out with 250, 200 and so on down to 0. Tick 51 stops the
                // timer and turns the flash off.
                alpha = (50 - frameCounter) * 50;
                if (alpha > 255) {
                    alpha = 255;
                }
                this.renderFlash(alpha);
                return;
            }

            this.active = false;
            this.tm.stop();
        }
    }

    public final void paint(Graphics graphics) {
        if (this.active) {
            // 20 is Graphics.TOP | Graphics.LEFT, so flashX and flashY are the top-left corner.
            graphics.drawImage(this.flashImage, this.flashX, this.flashY, 20);
        }
    }

    public final void start() {
        this.tm.setInterval(50);
        this.tm.start();
        this.active = true;
        frameCounter = 0;
        this.flashY = 40;

        int alpha;
        // frameCounter was just set to 0, so this always renders alpha 0 and returns.
        if (frameCounter < 45) {
            alpha = frameCounter * 50;
            if (alpha > 255) {
                alpha = 255;
            }
            this.renderFlash(alpha);
            return;
        }

        if (frameCounter < 51) {
            alpha = (50 - frameCounter) * 50;
            if (alpha > 255) {
                alpha = 255;
            }
            this.renderFlash(alpha);
        }
    }

    public final void stop() {
        this.active = false;
    }

    /**
     * Reads fresh pixels on every call, so alpha never compounds between frames.
     */
    private void renderFlash(int alpha) {
        this.noGoalImage.getRGB(
                this.pixels,
                0,
                this.noGoalImage.getWidth(),
                0,
                0,
                this.noGoalImage.getWidth(),
                this.noGoalImage.getHeight());

        for (int i = 0; i < this.pixelCount; ++i) {
            // Only replace the alpha of pixels that are not fully transparent
            if ((this.pixels[i] & 0xFF000000) != 0) {
                this.pixels[i] = this.pixels[i] & 0x00FFFFFF | (alpha & 255) << 24;
            }
        }

        this.flashImage = Image.createRGBImage(this.pixels, this.noGoalImage.getWidth(), this.noGoalImage.getHeight(), true);
    }

    public final boolean isActive() {
        return this.active;
    }
}
