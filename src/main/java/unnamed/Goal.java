/*
 * Holds the goal's sprite animation and its four corner points. update and render pass straight
 * through to the sprite, while reset, start and stop control playback. The sprite is loaded
 * already stopped, so nothing animates until start is called.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Goal {
	public static int[][] CORNERS = { { 63, 45 }, { 255, 45 }, { 255, 116 }, { 63, 116 } };

	private AnimatedSprite animation;
	public Vec2[] points;

	public Goal(BaseScene scene) {
		this.animation = scene.loadSprite("/game/gawang.png");
		this.animation.setSpeed(1);
		this.animation.setFrameSequence(new int[] { 1, 0 });
		this.animation.playOnce(1);
		this.animation.stop();

		this.points = new Vec2[CORNERS.length];

		for (int i = 0; i < CORNERS.length; i++) {
			// Shifting left by 12 turns pixel coordinates into Vec2 fixed point, so 63 becomes
			// 258048.
			this.points[i] = new Vec2(CORNERS[i][0] << 12, CORNERS[i][1] << 12);
		}
	}

	public void update(long elapsed) {
		this.animation.update(elapsed);
	}

	public void render(Graphics g) {
		this.animation.paint(g);
	}

	public void reset() {
		this.animation.stop();
		this.animation.setFrame(0);
	}

	public void start() {
		this.animation.play();
	}

	public void stop() {
		this.animation.pause();
	}
}
