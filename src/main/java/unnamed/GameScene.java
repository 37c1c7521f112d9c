package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import com.chocoarts.ChocoGame;

public final class GameScene extends BaseScene
{

	/**
	 * state drives input and update: 0 aiming, 1 power bar running, 2 kick animation, 3 ball in
	 * flight, 4 waiting on the result timers, 5 give-up dialog with play frozen.
	 */
	private int state, level;

	private BenchView bench;
	private Crowd spectators;
	private ScorePanel crowd;
	private EffectBoard scoreBoard;
	private FieldBackground stadium;
	private Goal pitch;
	private Goalkeeper goal;
	private PowerUpBoard keeper;
	private BallLauncher cursor;
	private PlayerAnimator ball;
	private BarGame player;

	private IntervalTimer shootTimer, crowdTimer;
	// state jaring gawang: 0 belum dibangun, 1 sudah dibangun
	private int pitchState = 0;
	// apakah tembakan menghasilkan gol
	private boolean shotOnTarget;

	private World worldPhysics, worldBackdrop;

	private GoalPopup goalPopup;
	private LevelUpBanner levelPopup;
	private NoGoalFlash noGoalPopup;

	// layar hitam
	private Sprite blackOverlay;

	private final Vec2 leftGoalPoint = new Vec2(0, 483328), rightGoalPoint = new Vec2(1310720, 483328), 
			topLeftPoint = new Vec2(0, 913408), topRightPoint = new Vec2(1310720, 913408);

	// dialog untuk give up
	private Sprite giveUpText, flagSprite, flagSprite2;
	private SelectableSprite yesButton, noButton;

	private boolean canExit = true;

	public GameScene(ChocoGame game)
	{
		super(game);

		level = 1;
	}

	public final void loadResources() throws IOException
	{
		Log.debug("Init GameScene");
		bench = new BenchView(this);
		Log.debug("Bangku");
		spectators = new Crowd(this);
		Log.debug("Penonton");
		crowd = new ScorePanel(this);
		Log.debug("Panel");
		scoreBoard = new EffectBoard(this);
		Log.debug("Eboard");
		stadium = new FieldBackground(this);
		Log.debug("Lapangan");
		pitch = new Goal(this);
		Log.debug("Gawang");
		goal = new Goalkeeper(this);
		Log.debug("Keeper");
		keeper = new PowerUpBoard(game, this);
		Log.debug("Cursor");
		cursor = new BallLauncher(this);
		Log.debug("Ball");
		ball = new PlayerAnimator(game.getSaveData(), this);
		Log.debug("Player");
		player = new BarGame(this);
		Log.debug("ShootBar");
		worldPhysics = new World();
		Landscape landscape = new Landscape();
		landscape.addSegment(topLeftPoint, topRightPoint, (short) 0);
		landscape.getSettings().setFriction(50);
		landscape.getSettings().setRestitution(1);
		worldPhysics.setLandscape(landscape);
		worldPhysics.setRate(25);

		worldPhysics.addBody(cursor.getPhysicsWorld());
		Log.debug("World1");
		// world fisika kedua
		worldBackdrop = new World();
		landscape = new Landscape();
		landscape.addSegment(leftGoalPoint, rightGoalPoint, (short) 0);
		landscape.getSettings().setFriction(50);
		landscape.getSettings().setRestitution(1);
		worldBackdrop.setLandscape(landscape);
		worldBackdrop.setRate(80);
		worldBackdrop.addBody(goal.getBall());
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
		System.gc();

		spectators.setStage(level);

		stadium.show();

		crowd.setLevel(level);

		resetRound();
	}

	// ulang babak pada level tertentu
	private void resetRound()
	{
		Landscape landscape = worldPhysics.getLandscape();
		// Clears any net segments left by buildNet, then the single top segment is added back.
		landscape.removeSegment(0);
		landscape.removeSegment(0);
		landscape.removeSegment(0);
		landscape.removeSegment(0);

		landscape.addSegment(topLeftPoint, topRightPoint, (short) 0);
		landscape.getSettings().setFriction(50);
		landscape.getSettings().setRestitution(1);
		// Lets state 3 build the net again in the new round.
		pitchState = 0;

		// The second argument counts lives already spent, e.g. 3 lives left gives 11 - 3 = 8.
		keeper.rollPowerUp(level, 11 - crowd.lives, game.getSaveData().lastLevel);
		goal.setLevel(level);
		player.setLevel(level);
		goal.reset();
		ball.reset();
		pitch.reset();
		cursor.reset();
		keeper.show();
		spectators.resume();
		goalPopup.hide();
		noGoalPopup.stop();
		levelPopup.hide();

		game.resume();
		game.resetInput();
		// Allows the one bounce toward the keeper again in the new round.
		firstAim = true;
	}

	public final void pause()
	{
		// hentikan animasi
		spectators.pause();
		crowd.pauseTimers();
		pitch.stop();
		goal.updateAnimations();
		keeper.stop();
		cursor.pauseCurrentBall();
		ball.pauseAll();
		player.pause();
	}

	private void kickOff()
	{
		int token = keeper.collect();
		// Selection 2 keeps the keeper centered, while any other makes it pick a direction for the
		// level.
		if (token == 2)
		{
			goal.showFrozen();
		}
		else
		{
			goal.enableAutoMove(level);
		}

		player.setMode(token);

		keeper.setActive(false);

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

	private void startShootingPhase()
	{
		player.stop();
		ball.startWalking();
		shootTimer.setInterval(2000);
		shootTimer.start();
		state = 2;
	}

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
		if (crowd.isFinished())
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
			levelTimer.setInterval(2000);
			levelTimer.start();
		}
		else if (crowd.isDead())
		{
			exitToMenu(0);
		}
		else
		{
			resetRound();
		}

		// Set after resetRound or exitToMenu so the player can aim again; a pending levelTimer
		// still advances the level.
		state = 0;
	}

	private IntervalTimer excitementTimer;

	private IntervalTimer levelTimer;

	// bola memantul ke posisi keeper hanya sekali per babak
	private boolean firstAim = true;

	public final void update(long updateRate)
	{
		// state 5: dialog give up, permainan berhenti
		if (state == 5)
		{
			return;
		}

		// Fallback: if the ball never settles into the net, the result phase starts 2000 ms after
		// the kick.
		if (shootTimer.tick(updateRate))
		{
			shootTimer.stop();
			scoreGoal();
		}

		// Goal shows after 2000 ms and a miss after 1500 ms; excitementTimer then runs 5000 or
		// 6000 ms before afterShot.
		if (crowdTimer.tick(updateRate))
		{
			crowdTimer.stop();

			crowd.loseLife();

			if (shotOnTarget)
			{
				game.playSound("crowd excited", 1);
				crowd.registerHit(player.powerLevel == 3, player.accuracy, game.getSaveData().unlockedLevel);

				spectators.start();
				if (goalPopup != null)
				{
					goalPopup.show();
				}
				ball.startWinning();

				excitementTimer.setInterval(5000);
				excitementTimer.start();
			}
			else
			{
				game.playSound("huuu", 1);
				spectators.stop();
				noGoalPopup.start();
				ball.startLosing();

				excitementTimer.setInterval(6000);
				excitementTimer.start();
			}
		}

		switch (state)
		{
			case 2:
				// shooting
				if (ball.isShootingFinished())
				{
					int threshold = player.getResult();

					int amount = player.powerLevel + 1;
					switch (threshold)
					{
						case 3:
							// melambung melewati gawang
							cursor.launchRandomly(keeper.getCursorX(), keeper.getCursorY(), amount);
							break;

						case 0:
						case 1:
						case 2:
							cursor.launch(keeper.getCursorX(), keeper.getCursorY(), amount);
							break;
					}

					player.lock();

					// peluang gol bergantung pada jarak kuadrat bidikan ke keeper
					int result = player.getResult();
					int dx = keeper.getCursorX() - goal.centerX();
					int dy = keeper.getCursorY() - goal.centerY();
					// Modes 1 and 2 count as on target unless the ball went over the bar
					// (threshold 3), whatever isGoal says.
					shotOnTarget = player.isGoal(result, level, dx * dx + dy * dy) || (player.getMode() == 2 && threshold != 3) || (player.getMode() == 1 && threshold != 3);

					boolean luarAngle = (cursor.getCurrentBallIndex() == 2) && (player.getResult() != 3);
					goal.shoot(keeper.getCursorX(), keeper.getCursorY(), shotOnTarget, player.getResult() == 3, luarAngle);
					state = 3;
				}
				break;

			case 3:
				// bola sampai dan jaring belum dibangun
				if (cursor.isLanded() && pitchState == 0)
				{
					if (shotOnTarget && (cursor.getCurrentBallIndex() == 2) && (player.getResult() != 3))
					{
						goal.launchBall(goal.shotDx, -goal.shotDy);
						buildNet();
						pitch.start();
						cursor.getPhysicsWorld().setLocked(true);
						scoreGoal();
						// Stops the 2000 ms fallback so scoreGoal is not called a second time.
						shootTimer.stop();
					}
					else if (shotOnTarget && player.getMode() == 2 && player.getResult() != 3 && goal.collidesAt(keeper.getCursorX(), keeper.getCursorY()))
					{
						// keeper masih bisa menjangkau: tembakan ditepis
						cursor.applyBounce(goal.shotDx, goal.shotDy + 30);
						shotOnTarget = false;
					}
					else if (shotOnTarget)
					{
						buildNet();
						pitch.start();
						cursor.getPhysicsWorld().setLocked(true);
						scoreGoal();
						shootTimer.stop();
					}
					else if (goal.isDiving())
					{
						goal.showCatch();
						cursor.setVisible(false);
					}
					else if (firstAim)
					{
						cursor.applyBounce(goal.shotDx, goal.shotDy + 30);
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

		// The level only advances here, 2000 ms after afterShot found the level complete; passing
		// level 10 adds 500 bonus and ends the game as a win.
		if (levelTimer.tick(updateRate))
		{
			levelTimer.stop();

			level++;
			if (level == 11)
			{
				crowd.total += 500;
				exitToMenu(FinishScreen.RESULT_WIN);
			}
			else
			{
				startRound();
			}
		}

		// update semua komponen
		crowd.update(updateRate);
		spectators.update(updateRate);
		pitch.update(updateRate);
		goal.update(updateRate, keeper.getCursorX(), keeper.getCursorY());
		keeper.update(updateRate);
		cursor.update(updateRate);
		ball.update(updateRate);
		player.update(updateRate);
		if (goalPopup != null)
		{
			goalPopup.update(updateRate);
		}
		levelPopup.update(updateRate);
		noGoalPopup.update(updateRate);

		worldPhysics.tick();
		worldBackdrop.tick();
	}

	public final void hide()
	{
	}

	public final void render(Graphics g)
	{
		bench.render(g);
		spectators.render(g);
		scoreBoard.paint(g);
		stadium.draw(g);

		if (pitch != null)
		{
			pitch.render(g);
		}

		// saat gol, bola digambar di belakang keeper dan kursor
		if (shotOnTarget && cursor.isLanded() && player.powerLevel != 1)
		{
			cursor.paint(g);
			goal.paint(g);
			keeper.render(g);
		}
		else
		{
			goal.paint(g);
			keeper.render(g);
			cursor.paint(g);
		}

		crowd.render(g);

		ball.render(g);
		player.render(g);
		if (goalPopup != null)
		{
			goalPopup.render(g);
		}
		noGoalPopup.paint(g);
		levelPopup.render(g);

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
		worldPhysics.getLandscape().removeSegment(0);
		for (int i = 0; i < Goal.CORNERS.length; i++)
		{
			Vec2 temp1 = pitch.points[i];
			Vec2 temp2;
			if (i != Goal.CORNERS.length - 1)
			{
				temp2 = pitch.points[i + 1];
			}
			else
			{
				temp2 = pitch.points[0];
			}
			worldPhysics.getLandscape().addSegment(temp1, temp2, (short) 0);
		}
		worldPhysics.getLandscape().getSettings().setFriction(10);
		worldPhysics.getLandscape().getSettings().setRestitution(1);
		// Marks the net as built so state 3 does not build it again while the ball rests.
		pitchState = 1;
	}

	/**
	 * Only the first call counts; later calls return before the score is added again.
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

		int score = crowd.getTotal();
		game.getSaveData().score += score;
		// totalScore is capped at 99999.
		if (game.getSaveData().score > 99999)
		{
			game.getSaveData().score = 99999;
		}

		// A failed save is only printed; the scene change still goes ahead.
		try
		{
			game.getSaveData().save();
			game.resetInput();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}

		if (isTransitioning())
		{
			return;
		}

		// Popup and overlay are dropped before the scene change, which is why other methods check
		// goalPopup for null.
		blackOverlay = null;
		goalPopup = null;
		if (res == FinishScreen.RESULT_DRAW || res == 0)
		{
			ball.startLosing();
		}

		System.gc();

		changeScene(new FinishScreen(game, game.getCanvas(), score, res));
	}

	public final synchronized void onKeyPressed(int key, int code)
	{
		// Soft key -7, the back key, or key 49 while number keys are disabled all act as back.
		if (code == -7 || ButtonTrigger.isBackKey(code)
				|| (!game.qwertyKeyboard && code == 49))
		{
			if (state == 1)
			{
				// Back during the power bar cancels it and returns to aiming.
				player.cancel();
				keeper.show();
				state = 0;
			}
			else if (state == 0)
			{
				state = 5;
				// The dialog always opens with "no" preselected.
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

		switch (key)
		{
			// Fire only starts a kick while the ball animator is idle in state 0.
			case 8: // fire
				if (state == 0 && ball.getState() == 0)
				{
					kickOff();
				}
				else if (state == 1)
				{
					startShootingPhase();
				}
				else if (state == 4 && goalPopup != null && (goalPopup.isFinished() || ball.getState() == 4 && !noGoalPopup.isActive()))
				{
					// State is checked again under the lock so only one skip runs afterShot.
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

			case 1: // atas
				if (state == 0 && ball.getState() == 0)
				{
					keeper.moveUp();
				}
				break;

			case 6: // bawah
				if (state == 0 && ball.getState() == 0)
				{
					keeper.moveDown();
				}
				break;

			case 2: // kiri
				if (state == 0 && ball.getState() == 0)
				{
					keeper.moveLeft();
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

			case 5: // kanan
				if (state == 0 && ball.getState() == 0)
				{
					keeper.moveRight();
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

	public final synchronized void onPointerPressed(int x, int y)
	{
		if (state == 0 && ball.getState() == 0)
		{
			if (keeper.snapToNearest(x, y))
			{
				kickOff();
			}
		}
		else if (state == 4 && goalPopup != null && (goalPopup.isFinished() || ball.getState() == 4 && !noGoalPopup.isActive()))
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
			// A button needs two taps: the first selects it and the second confirms.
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
