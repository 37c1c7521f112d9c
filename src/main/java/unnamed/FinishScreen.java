/*
 * Runs the end-of-match screen: it shows the result and score, asks whether to upload the score,
 * then submits it and shows a five-row ranking. The phase field drives rendering and input: 0
 * shows the result, 1 shows the upload panel with yes/no buttons, and 2 shows either a sending
 * message or the ranking. The input handlers and the block in update synchronize on this screen,
 * so the blocking submit in update sees phase and flags that input cannot change halfway. The
 * submit waits one render: render lowers sendCountdown after drawing the sending message, and
 * update submits only once it reaches zero.
 */
package unnamed;

import com.chocoarts.ChocoGame;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class FinishScreen extends BaseScene {

	/**
	 * Result codes compared in loadResources and render; only RESULT_WIN picks the win art and
	 * sound, so a draw is shown like a loss.
	 */
	public static int RESULT_LOSE = 0;
	public static int RESULT_DRAW = 1;
	public static int RESULT_WIN = 2;

	private static final String[] PLAYERS = new String[] {
		"player_default_black_",
		"player_default_white_",
		"player_default_red_",
		"player_home_black_",
		"player_home_white_",
		"player_home_red_",
		"player_away_black_",
		"player_away_white_",
		"player_away_red_"
	};
	
	/**
	 * 0 shows the result, 1 shows the upload prompt, 2 shows the ranking; it only moves forward.
	 */
	private int phase = 0;
	/**
	 * The music started in loadResources is stopped on the first render and replaced by a single
	 * result sound.
	 */
	private boolean firstFrame = true;

	private Sprite backgroundSprite;
	private Sprite blackboxSprite;
	private Sprite resultSprite;
	private Sprite rankingSprite;
	
	private BitmapFont font;

	private int result;
	private int score;

	private Sprite uploadPanelSprite;
	private SelectableSprite yesButton;
	private SelectableSprite noButton;

	/**
	 * True from the yes confirmation until update has finished the request; while it is true,
	 * render shows the sending message and phase 2 ignores exit input.
	 */
	private boolean submitting;

	/**
	 * Lets phase 1 accept a confirmation only once, so repeated presses cannot start several scene
	 * changes.
	 */
	private boolean backAllowed = true;

	private String[] rankNames;
	private String[] rankScores;

	/**
	 * Starts at 1, and render drops it to 0 once the sending message has been drawn. update
	 * submits at 0 and then drops it to -1, so the ==1 checks on yes cannot start a second
	 * submission.
	 */
	private int sendCountdown = 1;
	/**
	 * Makes the exit from the ranking to the main menu happen at most once.
	 */
	private boolean exitAllowed = true;

	public FinishScreen(ChocoGame game, Image background, int score, int result) {
		super(game);
		this.backgroundSprite = new Sprite(background);
		this.result = result;
		this.score = score;
	}

	public void loadResources() {
		blackboxSprite = loadSprite("/blackbox.png");
		rankingSprite = loadSprite("/game/peringkat.png");

		if (result == RESULT_WIN) {
			resultSprite = loadSprite("/game/finish win.png");
		} else {
			resultSprite = loadSprite("/game/finish lose.png");
		}
	
		font = new BitmapFont("/font/berlinSansFB12White");
	
		uploadPanelSprite = loadSprite("/game/panel unggah skor.png");
		yesButton = new SelectableSprite(this,
			"/game/ya default.png", "/game/ya selected.png");
		noButton = new SelectableSprite(this,
			"/game/tidak default.png", "/game/tidak selected.png");
		// Yes starts preselected, so an immediate FIRE uploads.
		yesButton.select();

		rankNames = new String[5];
		rankScores = new String[5];

		// Placeholder rows stay visible when the fetch fails or returns fewer than five entries.
		for (int i = 0; i < 5; i++) {
			rankNames[i] = "-";
			rankScores[i] = "0";
		}
		game.playMusic();
	}

	public void onEnter() {
	}

	public void onLeave() {
	}

	public void update(long elapsed) {
		synchronized (this) {		
			// Reached only after a yes confirmation (phase 2, submitting) and after one sending
			// frame has been drawn (countdown 0).
			if (phase == 2 && sendCountdown == 0 && submitting) {
				try {
					game.ranking().submit(this.score);
					game.ranking().fetch();
					String response = game.ranking().getResponse();

					// Entries are split on '#' and each is read as name;score; for example
					// "Ana;120#Bo;90#" fills two rows and leaves three placeholders. Text after
					// the last '#' is ignored.
					int i = 0;
					int firstHashIndex;
					while (i < 5 && (firstHashIndex = response.indexOf('#')) != -1) {
						String currentLine = response.substring(0, firstHashIndex);
						try {
							response = response.substring(firstHashIndex + 1);
						} catch (Exception ex) {
							break;
						}

						// A line without ';' makes substring throw; the outer catch then ends
						// parsing and keeps the rows already filled.
						int firstSemicolonIndex = currentLine.indexOf(';');
						rankNames[i] = currentLine.substring(0, firstSemicolonIndex);
						rankScores[i] = currentLine.substring(firstSemicolonIndex + 1);
						i++;
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				
				// Clearing submitting switches render to the table and enables exit; the countdown
				// then goes to -1 so this block cannot run again.
				submitting = false;
				game.showPage("ranking");
				sendCountdown--;
			}
		}
	}

	public void render(Graphics canvas) {
		switch (phase) {
		case 0:
			// Clears the screen with the current colour before the layers are painted.
			canvas.fillRect(0, 0, ChocoGame.WIDTH, ChocoGame.HEIGHT);
			backgroundSprite.paint(canvas);
			blackboxSprite.paint(canvas);
			resultSprite.paint(canvas);

			// The win and lose art lay out differently, so the score sits a few pixels lower on
			// the win image.
			if (result == RESULT_WIN) {
				font.drawString(canvas, score + "p", 197, 138, Graphics.TOP | Graphics.RIGHT);
			} else {
				font.drawString(canvas, score + "p", 197, 135, Graphics.TOP | Graphics.RIGHT);
			}
			break;
		case 1:
			backgroundSprite.paint(canvas);
			if (result == RESULT_WIN) {
				font.drawString(canvas, score + "p", 220, 58, Graphics.TOP | Graphics.RIGHT);
			} else {
				font.drawString(canvas, score + "p", 220, 51, Graphics.TOP | Graphics.RIGHT);
			}
			blackboxSprite.paint(canvas);
			uploadPanelSprite.paint(canvas);
			yesButton.paint(canvas);
			noButton.paint(canvas);
			break;
		case 2:
			backgroundSprite.paint(canvas);
			blackboxSprite.paint(canvas);
			rankingSprite.paint(canvas);
			
			if (submitting) {
				blackboxSprite.paint(canvas);
				font.drawString(canvas, "Sending . . .", 160, 120, Graphics.HCENTER);
				
				if (sendCountdown > 0) {
					sendCountdown--;
				}
			} else {
				// Rows are 22 pixels apart, with names left-aligned at x 98 and scores
				// right-aligned at x 248.
				font.drawString(canvas, rankNames[0], 98, 114, Graphics.TOP | Graphics.LEFT);
				font.drawString(canvas, rankScores[0], 248, 114, Graphics.TOP | Graphics.RIGHT);
			
				font.drawString(canvas, rankNames[1], 98, 136, Graphics.TOP | Graphics.LEFT);
				font.drawString(canvas, rankScores[1], 248, 136, Graphics.TOP | Graphics.RIGHT);
			
				font.drawString(canvas, rankNames[2], 98, 158, Graphics.TOP | Graphics.LEFT);
				font.drawString(canvas, rankScores[2], 248, 158, Graphics.TOP | Graphics.RIGHT);
			
				font.drawString(canvas, rankNames[3], 98, 180, Graphics.TOP | Graphics.LEFT);
				font.drawString(canvas, rankScores[3], 248, 180, Graphics.TOP | Graphics.RIGHT);
			
				font.drawString(canvas, rankNames[4], 98, 202, Graphics.TOP | Graphics.LEFT);
				font.drawString(canvas, rankScores[4], 248, 202, Graphics.TOP | Graphics.RIGHT);		
			}
			break;
		}
		
		if (firstFrame) {
			firstFrame = false;
			game.stopMusic();
			if (result == RESULT_WIN) {
				game.playSound("tamat", 1);
			} else {
				game.playSound("game over", 1);
			}
		}
	}

	public synchronized void onKeyPressed(int gameAction, int keyCode) {
		if (gameAction == Canvas.FIRE) {
			if (phase == 0) {
				phase = 1;
				return;
			} else if (phase == 1 && !isTransitioning() && backAllowed) {
				backAllowed = false;
				if (yesButton.isSelected()) {
					if (sendCountdown == 1) {
						submitting = true;
						phase = 2;
					}
				} else {
					changeScene(new MainMenu(game));
				}
			} else if (phase == 2 && !submitting && !isTransitioning() && exitAllowed) {
				exitAllowed = false;
				changeScene(new MainMenu(game));
			}
		} else if (gameAction == Canvas.RIGHT) {
			if (yesButton.isSelected()) {
				yesButton.deselect();
				noButton.select();
			}
		} else if (gameAction == Canvas.LEFT) {
			if (noButton.isSelected()) {
				noButton.deselect();
				yesButton.select();
			}	
		}
	}

	/**
	 * On a button, the first tap selects it and a second tap on the selected button confirms it.
	 * The yes path checks only the countdown, not backAllowed or isTransitioning.
	 */
	public synchronized void onPointerPressed(int x, int y) {
		if (phase == 0) {
			phase = 1;
			return;
		} if (phase == 1) {
			if (yesButton.contains(x, y)) {
				if (!yesButton.isSelected()) {
					yesButton.select();
					noButton.deselect();
				} else {
					if (sendCountdown == 1) {
						submitting = true;
						phase = 2;
					}
				}
			} else if (noButton.contains(x, y)) {
				if (!noButton.isSelected()) {
					noButton.select();
					yesButton.deselect();
				} else {
					if (!isTransitioning() && backAllowed) {
						backAllowed = false;
						changeScene(new MainMenu(game));
					}
				}
			}
		} else if (phase == 2 && !submitting && !isTransitioning() && exitAllowed) {
			exitAllowed = false;
			changeScene(new MainMenu(game));
		}
	}

}
