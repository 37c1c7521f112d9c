package unnamed;

import static org.junit.Assert.*;

import com.chocoarts.ChocoGame;
import com.chocoarts.Host;

import java.util.Random;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import org.junit.Test;

/**
 * The match as a player plays it: GameScene driven by keys, taps and 40 ms frames.
 */
public class MatchTest extends SceneTest
{
	private GameScene scene;

	private void play() throws Exception
	{
		scene=new GameScene(game);
		Host.show(game,scene);
		time=0;
	}

	private Object part(String name) throws Exception
	{
		return get(scene,name);
	}

	private int state() throws Exception
	{
		return ((Integer) part("state")).intValue();
	}

	private PowerBar bar() throws Exception
	{
		return (PowerBar) part("powerBar");
	}

	private ScorePanel panel() throws Exception
	{
		return (ScorePanel) part("scorePanel");
	}

	private int player() throws Exception
	{
		return ((PlayerAnimator) part("player")).getState();
	}

	/**
	 * From now on every shot with a chance above 0 scores.
	 */
	private void lucky() throws Exception
	{
		set(PowerBar.class,bar(),"random",new Random()
		{
			public int nextInt(int n)
			{
				return 0;
			}
		});
	}

	/**
	 * Fire starts the bar, fire again kicks: at once (weak) or once the marker is over the bar.
	 */
	private void kick(boolean over) throws Exception
	{
		press(FIRE);
		for(int i=0;over&&i<100&&bar().getResult()!=3;i++)
			frames(40);
		press(FIRE);
	}

	/**
	 * Runs until the result shows: 2000 ms to a goal or 1500 ms to a miss after the ball lands, or
	 * after GameScene's 2000 ms fallback.
	 */
	private void toResult() throws Exception
	{
		for(int i=0;i<200&&!((IntervalTimer) part("excitementTimer")).isRunning();i++)
			frames(40);
	}

	private GoalPopup popup() throws Exception
	{
		return (GoalPopup) part("goalPopup");
	}

	/**
	 * A goal from the top left corner, far from the keeper, skipped once the popup is done.
	 */
	private void scoreFromCorner() throws Exception
	{
		for(int i=0;i<100&&(state()!=0||player()!=0);i++)
			frames(40);
		press(UP,LEFT,LEFT);
		kick(false);
		toResult();
		assertTrue(((Boolean) part("shotOnTarget")).booleanValue());
		for(int i=0;i<100&&!popup().isFinished();i++)
			frames(40);
		press(FIRE);
	}

	private void missOverTheBar() throws Exception
	{
		kick(true);
		toResult();
		for(int i=0;i<100&&((NoGoalFlash) part("noGoalPopup")).isActive();i++)
			frames(40);
		press(FIRE);
	}

	private FinishScreen finish() throws Exception
	{
		Host.settle(game,time);
		return (FinishScreen) Host.scene(game);
	}

	private static int intOf(Object owner,String name) throws Exception
	{
		return ((Integer) get(owner,name)).intValue();
	}

	@Test
	public void aimWithArrowsAndTapsThenKick() throws Exception
	{
		play();
		Object grid=part("powerUpBoard");
		press(RIGHT,UP);
		assertEquals(0,intOf(grid,"row"));
		assertEquals(3,intOf(grid,"col"));
		// The centre of cell (2,0); the first tap moves there, the second kicks off.
		tap(70,102);
		assertEquals(2,intOf(grid,"row"));
		assertEquals(0,state());
		tap(70,102);
		assertEquals(1,state());
		frames(400);
		assertTrue(intOf(bar(),"position")>0);
		press(FIRE);
		assertEquals(2,state());
		assertEquals(1,player());
		for(int i=0;i<50&&state()==2;i++)
			frames(40);
		assertEquals(3,state());
		assertEquals(1,((BallLauncher) part("launcher")).getCurrentBallIndex());
		assertEquals(1,intOf(part("keeper"),"state"));
	}

	@Test
	public void powerUpsOnTheGridChangeTheShot() throws Exception
	{
		// Shoes at level 2: a power-up in 80% of the rounds.
		game.getSaveData().lastLevel=2;
		boolean fire=false, ice=false, coin=false;
		for(int n=0;n<100&&!(fire&&ice&&coin);n++)
		{
			play();
			lucky();
			frames(1100);
			Object grid=part("powerUpBoard");
			int type=intOf(grid,"pendingType");
			if(type==0||type==4||type==1&&fire||type==2&&ice||type==3&&coin)
				continue;
			int row=intOf(grid,"pendingRow"), col=intOf(grid,"pendingCol");
			for(int r=1;r!=row;r+=row<1?-1:1)
				press(row<1?UP:DOWN);
			for(int c=2;c!=col;c+=col<2?-1:1)
				press(col<2?LEFT:RIGHT);
			kick(false);
			assertEquals(type,bar().getMode());
			for(int i=0;i<50&&state()==2;i++)
				frames(40);
			assertEquals(type+1,((BallLauncher) part("launcher")).getCurrentBallIndex());
			assertTrue(((Boolean) part("shotOnTarget")).booleanValue());
			if(type==2)
			{
				// Frozen: the keeper does not dive.
				assertTrue(((Boolean) get(part("keeper"),"frozen")).booleanValue());
				assertEquals(0,intOf(part("keeper"),"state"));
			}
			if(type==3)
			{
				toResult();
				frames(3000);
				assertEquals(10,intOf(panel(),"bonus"));
				assertEquals(10,panel().getTotal());
			}
			fire|=type==1;
			ice|=type==2;
			coin|=type==3;
		}
		assertTrue(fire&&ice&&coin);
	}

	@Test
	public void goalCheersShowsThePopupAndCountsUp() throws Exception
	{
		play();
		press(UP,LEFT,LEFT);
		kick(false);
		for(int i=0;i<100&&state()!=4;i++)
			frames(40);
		// Fire before the result shows skips nothing.
		press(FIRE);
		assertEquals(4,state());
		toResult();
		assertTrue(((Boolean) part("shotOnTarget")).booleanValue());
		assertTrue(((AnimatedSprite) get(popup(),"popup")).isVisible());
		assertEquals(3,player());
		assertEquals(100L,get(get(part("spectators"),"timer"),"interval"));
		assertEquals(2,panel().lives);
		assertEquals(5,panel().total);
		assertTrue(intOf(panel(),"bonus")<5);
		frames(600);
		assertEquals(5,intOf(panel(),"bonus"));
		press(FIRE);
		assertEquals(4,state());
		for(int i=0;i<100&&!popup().isFinished();i++)
			frames(40);
		press(FIRE);
		assertEquals(0,state());
		assertEquals(0,player());
		assertFalse(popup().isFinished());
	}

	@Test
	public void missBoosAndFlashes() throws Exception
	{
		play();
		kick(true);
		toResult();
		assertFalse(((Boolean) part("shotOnTarget")).booleanValue());
		NoGoalFlash flash=(NoGoalFlash) part("noGoalPopup");
		assertTrue(flash.isActive());
		assertEquals(4,player());
		assertFalse(((AnimatedSprite[]) get(part("spectators"),"spectators"))[0].isPlaying());
		assertEquals(2,panel().lives);
		assertEquals(0,panel().total);
		press(FIRE);
		assertEquals(4,state());
		for(int i=0;i<100&&flash.isActive();i++)
			frames(40);
		press(FIRE);
		assertEquals(0,state());
	}

	@Test
	public void levelsNeedTheirHitsAndLevelTenWins() throws Exception
	{
		int[] lives={3,4,4,5,5,6,6,7,8,9}, hits={2,3,3,4,4,5,5,6,7,8};
		play();
		lucky();
		// Level 1: a miss, then the two hits with the last life complete the level.
		missOverTheBar();
		scoreFromCorner();
		scoreFromCorner();
		assertEquals(0,panel().lives);
		assertTrue(((AnimatedSprite) get(part("levelPopup"),"banner")).isVisible());
		int points=5+5, left=0;
		for(int level=2;level<=10;level++)
		{
			frames(2100);
			assertEquals(level,intOf(scene,"level"));
			// Lives left over carry into the next level.
			assertEquals(left+lives[level-1],panel().lives);
			for(int i=0;i<hits[level-1];i++)
			{
				scoreFromCorner();
				points+=5*level;
			}
			left+=lives[level-1]-hits[level-1];
			assertEquals(left,panel().lives);
		}
		frames(2100);
		FinishScreen screen=finish();
		assertEquals(FinishScreen.RESULT_WIN,intOf(screen,"result"));
		assertEquals(points+500,intOf(screen,"score"));
		assertEquals(points+500,game.getSaveData().score);
	}

	@Test
	public void noLivesLeftLosesAndTheSavedPointsStopAt99999() throws Exception
	{
		game.getSaveData().score=99998;
		play();
		scoreFromCorner();
		missOverTheBar();
		missOverTheBar();
		FinishScreen screen=finish();
		assertEquals(FinishScreen.RESULT_LOSE,intOf(screen,"result"));
		assertEquals(5,intOf(screen,"score"));
		assertEquals(99999,Host.reopen().getSaveData().score);
	}

	@Test
	public void backOpensTheGiveUpDialogAndYesIsADraw() throws Exception
	{
		play();
		scoreFromCorner();
		press(BACK);
		assertEquals(5,state());
		// Play is frozen behind the dialog.
		int x=((AnimatedSprite[]) get(part("keeper"),"keeperSprites"))[0].getX();
		frames(1000);
		assertEquals(x,((AnimatedSprite[]) get(part("keeper"),"keeperSprites"))[0].getX());
		press(LEFT,FIRE);
		FinishScreen screen=finish();
		assertEquals(FinishScreen.RESULT_DRAW,intOf(screen,"result"));
		assertEquals(5,intOf(screen,"score"));
		assertEquals(5,game.getSaveData().score);
	}

	@Test
	public void giveUpBranches() throws Exception
	{
		play();
		press(BACK,BACK);
		assertEquals(0,state());
		// "No" is preselected; left then right comes back to it.
		press(BACK,FIRE);
		assertEquals(0,state());
		press(BACK,LEFT,RIGHT,FIRE);
		assertEquals(0,state());
		// Back while the bar runs cancels the bar only.
		press(FIRE,BACK);
		assertEquals(0,state());
		assertFalse(((AnimatedSprite) get(bar(),"bar")).isVisible());
		press(FIRE,BACK);
		assertEquals(0,state());
		// Taps: "no" (200,150) is preselected, so one tap returns; a tap on the other button
		// selects it, a second confirms.
		press(BACK);
		tap(200,150);
		assertEquals(0,state());
		press(BACK);
		tap(120,150);
		tap(200,150);
		assertEquals(5,state());
		tap(200,150);
		assertEquals(0,state());
		press(BACK);
		tap(120,150);
		assertEquals(5,state());
		tap(120,150);
		assertEquals(FinishScreen.RESULT_DRAW,intOf(finish(),"result"));
	}

	@Test
	public void boardsStandApartAndTheBannerShowsOnlyWhenShown() throws Exception
	{
		GameScene owner=new GameScene(game);
		Sprite[] boards=(Sprite[]) get(new EffectBoard(owner),"flashboard");
		assertEquals(105,boards[1].getX());
		assertEquals(215,boards[2].getX());
		LevelUpBanner banner=new LevelUpBanner(owner);
		Image screen=Image.createImage(320,240);
		int[] pixel=new int[1];
		banner.render(screen.getGraphics());
		screen.getRGB(pixel,0,1,160,120,1,1);
		assertEquals(0xffffffff,pixel[0]);
		banner.show();
		banner.render(screen.getGraphics());
		screen.getRGB(pixel,0,1,160,120,1,1);
		assertTrue(pixel[0]!=0xffffffff);
	}

	@Test
	public void barZonesAndSpeedByLevel() throws Exception
	{
		PowerBar bar=new PowerBar(new GameScene(game));
		// Level 1 moves 4 a step: weak to 48, 1 from 52, good from 76, over the bar from 92, top
		// at step 25, good again at 88 on the way down.
		int[] results=steps(bar,1,28);
		assertEquals(2,results[12]);
		assertEquals(1,results[13]);
		assertEquals(1,results[18]);
		assertEquals(0,results[19]);
		assertEquals(0,results[22]);
		assertEquals(3,results[23]);
		assertEquals(3,results[27]);
		assertEquals(0,results[28]);
		// Level 10 moves 13 a step: over the bar at step 7 (91).
		results=steps(bar,10,7);
		assertEquals(0,results[6]);
		assertEquals(3,results[7]);
		bar.stop();
		bar.update(time+=40);
		assertEquals(3,bar.getResult());
		assertEquals(2,bar.accuracy);
		steps(bar,1,19);
		bar.stop();
		assertEquals(0,bar.accuracy);
	}

	/**
	 * The bar's result after each of n 40 ms steps from setMode.
	 */
	private int[] steps(PowerBar bar,int level,int n)
	{
		bar.setLevel(level);
		bar.setMode(0);
		bar.update(time+=40);
		int[] results=new int[n+1];
		results[0]=bar.getResult();
		for(int i=1;i<=n;i++)
		{
			bar.update(time+=40);
			results[i]=bar.getResult();
		}
		return results;
	}

	@Test
	public void isGoalEdges() throws Exception
	{
		PowerBar bar=new PowerBar(new GameScene(game));
		for(int i=0;i<100;i++)
		{
			// Over the bar never scores, nor a shot straight at the keeper.
			assertFalse(bar.isGoal(3,1,100000));
			assertFalse(bar.isGoal(i%3,1+i%10,0));
			// A fair shot at the keeper's reach always scores: 26 pixels at level 1, 80 at 10.
			assertTrue(bar.isGoal(1,1,26*26));
			assertTrue(bar.isGoal(1,10,80*80));
		}
		boolean saved=false;
		for(int i=0;i<100;i++)
			saved|=!bar.isGoal(1,10,26*26);
		assertTrue(saved);
	}

	@Test
	public void tokenPicksTheBallAndNoneCrashesAShot() throws Exception
	{
		GameScene owner=new GameScene(game);
		PowerBar bar=new PowerBar(owner);
		BallLauncher launcher=new BallLauncher(owner);
		int[] balls={1,2,3,4,1};
		for(int token=0;token<5;token++)
		{
			bar.setMode(token);
			bar.update(time+=40);
			bar.update(time+=40);
			bar.stop();
			assertEquals(token,bar.getMode());
			assertEquals(token==3,bar.powerLevel==3);
			launcher.launch(100,60,bar.powerLevel+1);
			assertEquals(balls[token],launcher.getCurrentBallIndex());
			launcher.launchRandomly(100,60,bar.powerLevel+1);
			assertEquals(balls[token],launcher.getCurrentBallIndex());
		}
		// Token 4 shoots at once: no bar, a good shot.
		assertEquals(0,bar.getResult());
	}
}
