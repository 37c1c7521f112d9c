/*
 * Runnable that toggles the moving state of whichever MainMenu button it targets. The first run
 * sets that button's flag and clears the other two. The next run clears the flag and places the
 * ball button 21 pixels left and 3 down from the target, and the sprite 25 pixels left of it. For
 * example, a target at (100, 50) puts them at (79, 53) and (75, 50).
 */
package unnamed;

import javax.microedition.lcdui.game.Sprite;

final class ToggleTask implements Runnable {
	private final SelectableSprite target;
	private final Sprite sprite;
	private final MainMenu owner;

	ToggleTask(MainMenu owner, SelectableSprite target, Sprite sprite) {
		this.owner = owner;
		this.target = target;
		this.sprite = sprite;
	}

	public void run() {
		// A target that is none of the three buttons leaves the menu unchanged.
		if (target.equals(MainMenu.getPlayButton(owner))) {
			if (owner.playMoving) {
				MainMenu.getBallButton(owner).setPosition((target.getX() - 21), (target.getY() + 3));
				this.sprite.setPosition((target.getX() - 25), target.getY());
				owner.playMoving = false;
			} else {
				owner.playMoving = true;
				owner.infoMoving = false;
				owner.exitMoving = false;
			}
		}

		else if (target.equals(MainMenu.getInfoButton(owner))) {
			if (owner.infoMoving) {
				MainMenu.getBallButton(owner).setPosition((target.getX() - 21), (target.getY() + 3));
				this.sprite.setPosition((target.getX() - 25), target.getY());
				owner.infoMoving = false;
			} else {
				owner.playMoving = false;
				owner.infoMoving = true;
				owner.exitMoving = false;
			}
		}

		else if (target.equals(MainMenu.getExitButton(owner))) {
			if (owner.exitMoving) {
				MainMenu.getBallButton(owner).setPosition((target.getX() - 21), (target.getY() + 3));
				this.sprite.setPosition((target.getX() - 25), target.getY());
				owner.exitMoving = false;
			} else {
				owner.playMoving = false;
				owner.infoMoving = false;
				owner.exitMoving = true;
			}
		}
	}
}
