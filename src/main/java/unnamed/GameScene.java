/*
 * Runs one penalty-shooting match as a state machine driven by update(), render() and key or
 * pointer input. The state field moves through aiming (0), the power bar (1), the kick animation
 * (2), the ball in flight (3), the wait for the result (4) and a give-up dialog (5). A chain of
 * one-shot IntervalTimers carries each shot from the kick to the crowd reaction to the next round
 * or level. Two physics worlds are stepped once per update: one holds the ball over a floor line
 * or goal net, the other holds the keeper. Leaving the match adds the score to the save data once
 * and opens a FinishScreen.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import com.chocoarts.ChocoGame;

public final class GameScene extends BaseScene
{

	/**
	 * state uses 0 aiming, 1 power bar, 2 kick animation, 3 ball in flight, 4 waiting for result,
	 * 5 give-up dialog; level runs from 1 and reaching 11 ends the match as a win.
	 */
	private int state, level;

	private BenchView bench;
	private Crowd spectators;
	private ScorePanel scorePanel;
	private EffectBoard effectBoard;
	private FieldBackground field;
	private Goal goal;
	private Goalkeeper keeper;
	private PowerUpBoard powerUpBoard;
	private BallLauncher launcher;
	private PlayerAnimator player;
	private PowerBar powerBar;

	/**
	 * The four timers are created stopped and fire in sequence: shootTimer then crowdTimer then
	 * excitementTimer, and levelTimer only after a cleared level.
	 */
	private IntervalTimer shootTimer, crowdTimer;
	// state jaring gawang: 0 belum dibangun, 1 sudah dibangun
	private int netState = 0;
	// apakah tembakan menghasilkan gol
	private boolean shotOnTarget;

	private World worldPhysics, worldBackdrop;

	private GoalPopup goalPopup;
	private LevelUpBanner levelPopup;
	private NoGoalFlash noGoalPopup;

	// layar hitam
	private Sprite blackOverlay;

	/**
	 * The top pair is the floor line of the ball world, restored by resetRound, and the left/right
	 * pair is the floor of the keeper world.
	 */
	private final Vec2 leftGoalPoint = new Vec2(0, 483328), rightGoalPoint = new Vec2(1310720, 483328), 
			topLeftPoint = new Vec2(0, 913408), topRightPoint = new Vec2(1310720, 913408);

	// dialog untuk give up
	private Sprite giveUpText, flagSprite, flagSprite2;
	private SelectableSprite yesButton, noButton;

	/**
	 * Cleared on the first exitToMenu call so the score is added to the save data only once.
	 */
	private boolean canExit = true;

	public GameScene(ChocoGame game)
	{
		super(game);

		level = 1;
	}

	/**
	 * The launcher and keeper must exist before their bodies are added to the worlds, and all
	 * timers must exist before startRound because update ticks them on every frame.
	 */
	public final void loadResources() throws IOException
	{
		Log.debug("Init GameScene");
		bench = new BenchView(this);
		Log.debug("Bangku");
		spectators = new Crowd(this);
		Log.debug("Penonton");
		scorePanel = new ScorePanel(this);
		Log.debug("Panel");
		effectBoard = new EffectBoard(this);
		Log.debug("Eboard");
		field = new FieldBackground(this);
		Log.debug("Lapangan");
		goal = new Goal(this);
		Log.debug("Gawang");
		keeper = new Goalkeeper(this);
		Log.debug("Keeper");
		powerUpBoard = new PowerUpBoard(game, this);
		Log.debug("Cursor");
		launcher = new BallLauncher(this);
		Log.debug("Ball");
		player = new PlayerAnimator(game.getSaveData(), this);
		Log.debug("Player");
		powerBar = new PowerBar(this);
		Log.debug("ShootBar");
		// The ball world starts with one floor segment, which buildNet later replaces with the net
		// outline.
		worldPhysics = new World();
		Landscape landscape = new Landscape();
		landscape.addSegment(topLeftPoint, topRightPoint, (short) 0);
		landscape.getSettings().setFriction(50);
		landscape.getSettings().setRestitution(1);
		worldPhysics.setLandscape(landscape);
		worldPhysics.setRate(25);

		worldPhysics.addBody(launcher.getBody());
		Log.debug("World1");
		// world fisika kedua
		worldBackdrop = new World();
		landscape = new Landscape();
		landscape.addSegment(leftGoalPoint, rightGoalPoint, (short) 0);
		landscape.getSettings().setFriction(50);
		landscape.getSettings().setRestitution(1);
		worldBackdrop.setLandscape(landscape);
		worldBackdrop.setRate(80);
		// The keeper body gets its own world and landscape, and it is stepped right after the ball
		// world at the end of update.
		worldBackdrop.addBody(keeper.getBody());
		Log.debug("World2");

		goalPopup = new GoalPopup(this);
		Log.debug("GoalPopup");
		levelPopup = new LevelUpBanner(this);
		Log.debug("LevelPopup");
		noGoalPopup = new NoGoalFlash();
		Log.debug("NoGoalPopup");

		blackOverlay = new Sprite(Image.createImage("/blackbox.png"));

		giveUpText = loadSprite("/game/anda menyerah.png");
		flagSprite = loadSprite("/game/flag.png");
		flagSprite2 = loadSprite("/game/flag2.png");

		yesButton = new SelectableSprite(this, "/game/ya default.png", "/game/ya giveup selected.png");
		noButton = new SelectableSprite(this, "/game/tidak default.png", "/game/tidak giveup selected.png");
		// No is highlighted first, so pressing fire by accident keeps the match going.
		noButton.select();

		shootTimer = new IntervalTimer(1000);
		shootTimer.stop();

		crowdTimer = new IntervalTimer(1000);
		crowdTimer.stop();

		excitementTimer = new IntervalTimer(1000);
		excitementTimer.stop();

		levelTimer = new IntervalTimer(1000);
		levelTimer.stop();

		game.resume();

		// mulai dari level 1
		startRound();
	}

	// mulai ulang / ganti babak
	private void startRound()
	{
		// Used at load and after each cleared level; a retry within the same level calls
		// resetRound directly.
		System.gc();

		spectators.setStage(level);

		field.show();

		scorePanel.setLevel(level);

		resetRound();
	}

	// ulang babak pada level tertentu
	private void resetRound()
	{
		// Four removals at index 0 strip the segments left from the previous shot, whether the
		// floor line or the net, before the single top line is added again.
		Landscape landscape = worldPhysics.getLandscape();
		landscape.removeSegment(0);
		landscape.removeSegment(0);
		landscape.removeSegment(0);
		landscape.removeSegment(0);

		landscape.addSegment(topLeftPoint, topRightPoint, (short) 0);
		landscape.getSettings().setFriction(50);
		landscape.getSettings().setRestitution(1);
		netState = 0;

		powerUpBoard.rollPowerUp(level, 11 - scorePanel.lives, game.getSaveData().lastLevel);
		keeper.setLevel(level);
		powerBar.setLevel(level);
		keeper.reset();
		player.reset();
		goal.reset();
		launcher.reset();
		powerUpBoard.show();
		spectators.resume();
		goalPopup.hide();
		noGoalPopup.stop();
		levelPopup.hide();

		game.resume();
		game.resetInput();
		// The bounce toward the keeper is allowed again for the new round.
		firstAim = true;
	}

	/**
	 * Freezes the animations of every component; it is called when the give-up dialog opens.
	 */
	public final void pause()
	{
		// hentikan animasi
		spectators.pause();
		scorePanel.pauseTimers();
		goal.stop();
		keeper.updateAnimations();
		powerUpBoard.stop();
		launcher.pauseCurrentBall();
		player.pauseAll();
		powerBar.pause();
	}

	private void kickOff()
	{
		// The collected token chooses the round: 2 freezes the keeper, 4 skips the power bar and
		// kicks at once, and any other value lets the keeper move and waits in state 1. The token
		// always becomes the power bar mode.
		int token = powerUpBoard.collect();
		if (token == 2)
		{
			keeper.showFrozen();
		}
		else
		{
			keeper.enableAutoMove(level);
		}

		powerBar.setMode(token);

		powerUpBoard.setActive(false);

		// pilihan 4 langsung menembak tanpa power bar
		if (token == 4)
		{
			startShootingPhase();
		}
		else
		{
			state = 1;
		}
	}

	/**
	 * The 2000 ms shootTimer is a deadline: if the landing branch in update has not already called
	 * scoreGoal, the timer calls it.
	 */
	private void startShootingPhase()
	{
		powerBar.stop();
		player.startWalking();
		shootTimer.setInterval(2000);
		shootTimer.start();
		state = 2;
	}

	/**
	 * Runs for hits and misses alike; it sets how long the crowdTimer waits (2000 ms after a goal,
	 * 1500 ms after a miss) and moves to state 4.
	 */
	private void scoreGoal()
	{
		// tunggu lebih lama kalau gol
		if (shotOnTarget)
		{
			crowdTimer.setInterval(2000);
			crowdTimer.start();
		}
		else
		{
			crowdTimer.setInterval(1500);
			crowdTimer.start();
		}

		state = 4;
	}

	// dapat dipanggil misal sehabis klik goalpopup
	private void afterShot()
	{
		// If the level is finished it queues the level change, if no lives are left it ends the
		// match as a loss, and otherwise it replays the same level.
		if (scorePanel.isFinished())
		{
			// level terakhir tidak memunculkan popup naik level
			if (level != 10)
			{
				game.playSound("levelup", 1);
				levelPopup.show();
				// matikan goalpopup sembari levelpopup nongol
				if (goalPopup != null)
				{
					goalPopup.hide();
				}
			}
			// The timer runs after level 10 as well, without the popup, so update raises level to
			// 11 and ends the match as a win.
			levelTimer.setInterval(2000);
			levelTimer.start();
		}
		else if (scorePanel.isDead())
		{
			exitToMenu(FinishScreen.RESULT_LOSE);
		}
		else
		{
			resetRound();
		}

		// state returns to 0 in all three branches, even while levelTimer or the exit is still
		// pending.
		state = 0;
	}

	private IntervalTimer excitementTimer;

	private IntervalTimer levelTimer;

	// bola memantul ke posisi keeper hanya sekali per babak
	private boolean firstAim = true;

	/**
	 * Nothing runs in state 5, so timers, physics and animations all stay frozen behind the
	 * dialog.
	 */
	public final void update(long updateRate)
	{
		// state 5: dialog give up, permainan berhenti
		if (state == 5)
		{
			return;
		}

		// Timers are checked before the state switch, so a timer that fires acts on this frame's
		// state.
		if (shootTimer.tick(updateRate))
		{
			shootTimer.stop();
			scoreGoal();
		}

		if (crowdTimer.tick(updateRate))
		{
			crowdTimer.stop();

			// A life is taken on every resolved shot, whether it scored or not.
			scorePanel.loseLife();

			if (shotOnTarget)
			{
				game.playSound("crowd excited", 1);
				// A full power bar (powerLevel 3) counts as a bonus hit.
				scorePanel.registerHit(powerBar.powerLevel == 3, powerBar.accuracy, game.getSaveData().unlockedLevel);

				spectators.start();
				if (goalPopup != null)
				{
					goalPopup.show();
				}
				player.startWinning();

				excitementTimer.setInterval(5000);
				excitementTimer.start();
			}
			else
			{
				game.playSound("huuu", 1);
				spectators.stop();
				noGoalPopup.start();
				player.startLosing();

				excitementTimer.setInterval(6000);
				excitementTimer.start();
			}
		}

		switch (state)
		{
			case 2:
				// shooting
				if (player.isShootingFinished())
				{
					// A result of 3 sends the ball flying over the goal, results 0 to 2 aim it at
					// the cursor, and any other value launches no ball; amount is one more than
					// powerLevel.
					int threshold = powerBar.getResult();

					int amount = powerBar.powerLevel + 1;
					switch (threshold)
					{
						case 3:
							// melambung melewati gawang
							launcher.launchRandomly(powerUpBoard.getCursorX(), powerUpBoard.getCursorY(), amount);
							break;

						case 0:
						case 1:
						case 2:
							launcher.launch(powerUpBoard.getCursorX(), powerUpBoard.getCursorY(), amount);
							break;
					}

					powerBar.lock();

					// peluang gol bergantung pada jarak kuadrat bidikan ke keeper
					int result = powerBar.getResult();
					int dx = powerUpBoard.getCursorX() - keeper.centerX();
					int dy = powerUpBoard.getCursorY() - keeper.centerY();
					// If the cursor is 30 px right of and 40 px below the keeper centre, isGoal
					// gets 900 + 1600 = 2500. Modes 1 and 2 score on any shot that is not over the
					// bar.
					shotOnTarget = powerBar.isGoal(result, level, dx * dx + dy * dy) || (powerBar.getMode() == 2 && threshold != 3) || (powerBar.getMode() == 1 && threshold != 3);

					// This is true only for ball index 2 on a shot not over the bar; keeper.shoot
					// receives it as its last argument.
					boolean luarAngle = (launcher.getCurrentBallIndex() == 2) && (powerBar.getResult() != 3);
					keeper.shoot(powerUpBoard.getCursorX(), powerUpBoard.getCursorY(), shotOnTarget, powerBar.getResult() == 3, luarAngle);
					state = 3;
				}
				break;

			case 3:
				// bola sampai dan jaring belum dibangun
				if (launcher.isLanded() && netState == 0)
				{
					// The first branch that matches wins, and netState 1 stops the scoring
					// branches from running twice for one shot.
					if (shotOnTarget && (launcher.getCurrentBallIndex() == 2) && (powerBar.getResult() != 3))
					{
						keeper.launchBall(keeper.shotDx, -keeper.shotDy);
						buildNet();
						goal.start();
						launcher.getBody().setLocked(true);
						scoreGoal();
						shootTimer.stop();
					}
					else if (shotOnTarget && powerBar.getMode() == 2 && powerBar.getResult() != 3 && keeper.collidesAt(powerUpBoard.getCursorX(), powerUpBoard.getCursorY()))
					{
						// keeper masih bisa menjangkau: tembakan ditepis
						launcher.applyBounce(keeper.shotDx, keeper.shotDy + 30);
						// The keeper deflects the shot, so it now counts as a miss when crowdTimer
						// fires.
						shotOnTarget = false;
					}
					else if (shotOnTarget)
					{
						// Closes the net around the ball, locks its body and starts the result
						// wait at once instead of waiting for shootTimer.
						buildNet();
						goal.start();
						launcher.getBody().setLocked(true);
						scoreGoal();
						shootTimer.stop();
					}
					else if (keeper.isDiving())
					{
						// A miss while the keeper dives is shown as a catch, and the ball is
						// hidden.
						keeper.showCatch();
						launcher.setVisible(false);
					}
					else if (firstAim)
					{
						// A miss with no dive bounces toward the keeper only once per round.
						launcher.applyBounce(keeper.shotDx, keeper.shotDy + 30);
						firstAim = false;
					}
				}
				break;
		}

		if (excitementTimer.tick(updateRate))
		{
			excitementTimer.stop();
			afterShot();
		}

		if (levelTimer.tick(updateRate))
		{
			levelTimer.stop();

			// Level 10 is the last level; going past it adds a 500 point bonus to the total before
			// exiting.
			level++;
			if (level == 11)
			{
				scorePanel.total += 500;
				exitToMenu(FinishScreen.RESULT_WIN);
			}
			else
			{
				startRound();
			}
		}

		// update semua komponen
		scorePanel.update(updateRate);
		spectators.update(updateRate);
		goal.update(updateRate);
		keeper.update(updateRate, powerUpBoard.getCursorX(), powerUpBoard.getCursorY());
		powerUpBoard.update(updateRate);
		launcher.update(updateRate);
		player.update(updateRate);
		powerBar.update(updateRate);
		if (goalPopup != null)
		{
			goalPopup.update(updateRate);
		}
		levelPopup.update(updateRate);
		noGoalPopup.update(updateRate);

		// Both worlds are stepped after every component has updated, once per call.
		worldPhysics.tick();
		worldBackdrop.tick();
	}

	public final void hide()
	{
	}

	/**
	 * Drawn back to front, with each later call painting over the earlier ones.
	 */
	public final void render(Graphics g)
	{
		bench.render(g);
		spectators.render(g);
		effectBoard.paint(g);
		field.draw(g);

		if (goal != null)
		{
			goal.render(g);
		}

		// saat gol, bola digambar di belakang keeper dan kursor
		if (shotOnTarget && launcher.isLanded() && powerBar.powerLevel != 1)
		{
			// After a landed goal the ball is drawn first so the keeper and cursor appear in front
			// of it, except when powerLevel is 1.
			launcher.paint(g);
			keeper.paint(g);
			powerUpBoard.render(g);
		}
		else
		{
			keeper.paint(g);
			powerUpBoard.render(g);
			launcher.paint(g);
		}

		scorePanel.render(g);

		player.render(g);
		powerBar.render(g);
		if (goalPopup != null)
		{
			goalPopup.render(g);
		}
		noGoalPopup.paint(g);
		levelPopup.render(g);

		// The dialog is drawn last, over the whole frame; blackOverlay is skipped once exitToMenu
		// has cleared it.
		if (state == 5)
		{

			if (blackOverlay != null)
			{
				blackOverlay.paint(g);
			}

			giveUpText.paint(g);
			yesButton.paint(g);
			noButton.paint(g);

			flagSprite.paint(g);
			flagSprite2.paint(g);
		}
	}

	// bangun jaring.
	private void buildNet()
	{
		// Replaces the first segment with a closed loop through goal.points: each corner joins the
		// next and the last wraps to index 0, so four corners give 0-1, 1-2, 2-3, 3-0.
		worldPhysics.getLandscape().removeSegment(0);
		for (int i = 0; i < Goal.CORNERS.length; i++)
		{
			Vec2 temp1 = goal.points[i];
			Vec2 temp2;
			if (i != Goal.CORNERS.length - 1)
			{
				temp2 = goal.points[i + 1];
			}
			else
			{
				temp2 = goal.points[0];
			}
			worldPhysics.getLandscape().addSegment(temp1, temp2, (short) 0);
		}
		worldPhysics.getLandscape().getSettings().setFriction(10);
		worldPhysics.getLandscape().getSettings().setRestitution(1);
		// Marks the net as built so the landing checks in update do not run again until resetRound
		// clears it.
		netState = 1;
	}

	/**
	 * The score is added to the saved total once, saved, and then a FinishScreen with the result
	 * replaces this scene.
	 */
	private void exitToMenu(int res)
	{
		// hanya sekali
		if (canExit)
		{
			canExit = false;
		}
		else
		{
			return;
		}

		int score = scorePanel.getTotal();
		game.getSaveData().score += score;
		// The saved total is capped, e.g. 99800 + 500 = 100300 is stored as 99999.
		if (game.getSaveData().score > 99999)
		{
			game.getSaveData().score = 99999;
		}

		try
		{
			game.getSaveData().save();
			game.resetInput();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}

		// The save has already happened here, so during a scene transition only the scene change
		// is skipped.
		if (isTransitioning())
		{
			return;
		}

		// Nulling goalPopup also disables the fire and tap paths that skip the result wait,
		// because both check it for null.
		blackOverlay = null;
		goalPopup = null;
		if (res == FinishScreen.RESULT_DRAW || res == FinishScreen.RESULT_LOSE)
		{
			player.startLosing();
		}

		System.gc();

		changeScene(new FinishScreen(game, game.getCanvas(), score, res));
	}

	/**
	 * The back action depends on state: it cancels the power bar in state 1, opens the give-up
	 * dialog in state 0 and closes it in state 5. States 2 to 4 ignore it.
	 */
	public final synchronized void onKeyPressed(int gameAction, int keyCode)
	{
		// Key -7, any QWERTY back key, or key 1 on a non-QWERTY keypad counts as back.
		if (keyCode == -7 || QwertyInput.isBackKey(keyCode)
				|| (!game.qwertyKeyboard && keyCode == Canvas.KEY_NUM1))
		{
			if (state == 1)
			{
				powerBar.cancel();
				powerUpBoard.show();
				state = 0;
			}
			else if (state == 0)
			{
				// Each time the dialog opens, No is reset as the choice and the game is paused.
				state = 5;
				noButton.select();
				yesButton.deselect();

				pause();
			}
			else if (state == 5)
			{
				state = 0;
			}

			return;
		}

		switch (gameAction)
		{
			// Fire only starts a kick while the player animator is idle in state 0.
			case Canvas.FIRE:
				// In state 4, fire skips the remaining wait only once the goal popup has finished
				// or the player is in animator state 4 with no miss flash showing.
				if (state == 0 && player.getState() == 0)
				{
					kickOff();
				}
				else if (state == 1)
				{
					startShootingPhase();
				}
				else if (state == 4 && goalPopup != null && (goalPopup.isFinished() || player.getState() == 4 && !noGoalPopup.isActive()))
				{
					// state is checked again before all timers are stopped and afterShot runs, so
					// the skip happens only while still waiting on the result.
					synchronized (this)
					{
						if (state == 4)
						{
							// lewati animasi
							excitementTimer.stop();
							shootTimer.stop();
							crowdTimer.stop();
							levelTimer.stop();
							afterShot();
						}
					}
				}
				else if (state == 5)
				{
					if (yesButton.isSelected())
					{
						exitToMenu(FinishScreen.RESULT_DRAW);
					}
					else
					{
						state = 0;
					}
				}
				break;

			case Canvas.UP:
				if (state == 0 && player.getState() == 0)
				{
					powerUpBoard.moveUp();
				}
				break;

			case Canvas.DOWN:
				if (state == 0 && player.getState() == 0)
				{
					powerUpBoard.moveDown();
				}
				break;

			// In the dialog, left moves the choice from No to Yes and right moves it back; other
			// directions only move the cursor while aiming.
			case Canvas.LEFT:
				if (state == 0 && player.getState() == 0)
				{
					powerUpBoard.moveLeft();
				}

				if (state == 5)
				{
					if (noButton.isSelected())
					{
						noButton.deselect();
						yesButton.select();
					}
				}
				break;

			case Canvas.RIGHT:
				if (state == 0 && player.getState() == 0)
				{
					powerUpBoard.moveRight();
				}

				if (state == 5)
				{
					if (yesButton.isSelected())
					{
						yesButton.deselect();
						noButton.select();
					}
				}
				break;
		}
	}

	/**
	 * A tap acts like fire, but in the dialog the first tap on a button selects it and a second
	 * tap confirms it.
	 */
	public final synchronized void onPointerPressed(int x, int y)
	{
		if (state == 0 && player.getState() == 0)
		{
			// The kick starts only when snapToNearest accepts the tap position.
			if (powerUpBoard.snapToNearest(x, y))
			{
				kickOff();
			}
		}
		else if (state == 4 && goalPopup != null && (goalPopup.isFinished() || player.getState() == 4 && !noGoalPopup.isActive()))
		{
			synchronized (this)
			{
				if (state == 4)
				{
					// lewati animasi
					excitementTimer.stop();
					shootTimer.stop();
					crowdTimer.stop();
					levelTimer.stop();
					afterShot();
				}
			}
		}
		else if (state == 1)
		{
			startShootingPhase();
		}
		else if (state == 5)
		{
			if (yesButton.contains(x, y))
			{
				if (!yesButton.isSelected())
				{
					yesButton.select();
					noButton.deselect();
				}
				else
				{
					exitToMenu(FinishScreen.RESULT_DRAW);
				}
			}
			else if (noButton.contains(x, y))
			{
				if (!noButton.isSelected())
				{
					noButton.select();
					yesButton.deselect();
				}
				else
				{
					// kembali ke permainan
					state = 0;
				}
			}
		}
	}
}
