/*
 * Animates the player through five states, each with its own sprite sheet in ANIM_NAMES order
 * (standby, walking, shooting, winning, losing), plus a scaled shadow. currentState decides which
 * sprite update advances, where the shadow sits and what render draws. The start methods switch
 * state. Walking steps the sprite every 80 ms and moves on to shooting by itself, and
 * isShootingFinished reports when the shot reaches frame 3.
 */
package unnamed;

import java.io.IOException;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class PlayerAnimator {

	/**
	 * Start positions indexed by state, in the same order as ANIM_NAMES.
	 */
	private static int[][] POSITIONS = new int[][] {
		new int[] {20, 118},
		new int[] {-30, 120},
		new int[] {92, 95},
		new int[] {90, 115},
		new int[] {90, 111}
	};
	private static String[] ANIM_NAMES = new String[] {"standby", "walking", "shooting", "winning", "lossing"};
	
	private AnimatedSprite[] players;
	private Sprite shadowSprite;

	private int currentState;

	private Image shadowImage;
	private int shadowScale;

	private IntervalTimer walkTimer;

	public PlayerAnimator(SaveData saveData, BaseScene scene) throws IOException {
		currentState = 0;
		players = new AnimatedSprite[5];
		for (int i = 0; i < 5; i++) {
			String animName = ANIM_NAMES[i];
			players[i] = scene.loadSprite("/game/" + "player " + animName + " template" + ".png");
			players[i].setPosition(POSITIONS[i][0], POSITIONS[i][1]);
			players[i].stop();
		}

		shadowImage = Image.createImage("/game/shadow.png");
		shadowSprite = new Sprite(shadowImage);
		// Kept off-screen until the first update places it.
		shadowSprite.setPosition(1000, 1000);
		
		// shadowScale starts at 0, so this first call always scales; a 50-pixel-wide image becomes
		// 35 pixels wide.
		scaleShadow(70);
	}

	/**
	 * Percent scale that skips the costly rescale when the value is unchanged.
	 */
	private void scaleShadow(int scale) {
		if (scale != shadowScale) {
			int newWidth = scale * shadowImage.getWidth() / 100;
			int newHeight = scale * shadowImage.getHeight() / 100;
			Image newImage = FieldBackground.scaleImage(
				shadowImage, newWidth, newHeight);

			shadowSprite.setImage(newImage, newWidth, newHeight);
			shadowScale = scale;
		}
	}

	public void update(long elapsed) {
		// Each state uses its own shadow offset, matched to the sprite sheet drawn in that state.
		switch (currentState) {
		case 0:
			shadowSprite.setPosition(players[currentState].getX() + 28, players[currentState].getY() + 128);
			break;
		case 1:
			// The walk starts at x -30 and each step adds 15 to x and subtracts 3 from y, so eight
			// steps reach x 90, y 96. The shooting sprite then takes over at 92, 95.
			if (players[currentState].getX() >= 90) {
				shadowSprite.setPosition(players[currentState].getX() + 36, players[currentState].getY() + 128);
				walkTimer = null;
				hidePlayer(1);
				players[2].setPosition(POSITIONS[2][0], POSITIONS[2][1]);
				players[2].playOnce(1);
				players[2].play();
				players[2].setVisible(true);
				currentState = 2;
			} else {
				// The timer receives update's timestamp, so at most one step happens per update.
				if (walkTimer != null && walkTimer.tick(elapsed)) {
					players[currentState].setPosition(players[currentState].getX() + 15, players[currentState].getY() - 3);
					shadowSprite.setPosition(players[currentState].getX() + 16, players[currentState].getY() + 128);
				}
			}
			break;
		case 2:
			shadowSprite.setPosition(players[currentState].getX() + 28, players[currentState].getY() + 132);
			break;
		case 3:
			shadowSprite.setPosition(players[currentState].getX() + 21, players[currentState].getY() + 113);
			break;
		case 4:
			shadowSprite.setPosition(players[currentState].getX() + 24, players[currentState].getY() + 118);
			break;
		}
		
		// Only the current state's sprite is animated; the others stay frozen.
		players[currentState].update(elapsed);
	}

	public void render(Graphics graphics) {
		shadowSprite.paint(graphics);
		players[currentState].paint(graphics);
	}

	/**
	 * Only the standby sprite is repositioned; the others are not drawn because render paints only
	 * the current state.
	 */
	public void reset() {
		currentState = 0;
		players[currentState].setPosition(POSITIONS[currentState][0], POSITIONS[currentState][1]);
		players[currentState].setVisible(true);
		players[currentState].play();
	}

	public int getState() {
		return currentState;
	}

	public void pauseAll() {
		for (int i = 0; i < 5; i++) {
			players[i].pause();
		}
	}

	private void hidePlayer(int index) {
		players[index].stop();
		players[index].setVisible(false);
	}

	public void startWalking() {
		hidePlayer(0);
		players[1].setPosition(POSITIONS[1][0], POSITIONS[1][1]);
		players[1].playOnce(1);
		players[1].play();
		players[1].setVisible(true);
		walkTimer = new IntervalTimer(80);
		currentState = 1;
	}

	/**
	 * Unlike walking, shooting and losing, no playOnce call is made here.
	 */
	public void startWinning() {
		players[3].setPosition(POSITIONS[3][0], POSITIONS[3][1]);
		players[3].play();
		players[3].setVisible(true);
		currentState = 3;
	}

	public void startLosing() {
		players[4].setPosition(POSITIONS[4][0], POSITIONS[4][1]);
		players[4].playOnce(1);
		players[4].play();
		players[4].setVisible(true);
		currentState = 4;
	}

	public boolean isShootingFinished() {
		// Frame 3 of the shooting sheet counts as the end of the shot.
		if (currentState == 2 && players[2].getFrame() == 3) {
			return true;
		} else {
			return false;
		}
	}

}
