/*
 * Plays the menus through SceneTest's key, tap and frame helpers and checks the outcome in three
 * places: the scene Host reports, private MainMenu fields read by reflection, and save data, often
 * read back through Host.reopen to prove it was stored. Each test starts on a fresh game with the
 * static firstRun flag set.
 */
package unnamed;

import static org.junit.Assert.*;

import com.chocoarts.ChocoGame;
import com.chocoarts.Host;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Before;
import org.junit.Test;

/**
 * The menus as a player uses them: keys and taps through the game's own scene changes.
 */
public class MenuTest extends SceneTest
{
	/**
	 * JUnit runs SceneTest's firstStart first, so a game exists by now; the null owner works
	 * because firstRun is static, and resetting it keeps one test's value from reaching the next.
	 */
	@Before
	public void firstRun() throws Exception
	{
		set(MainMenu.class,null,"firstRun",Boolean.TRUE);
	}

	/**
	 * A menu built with a saved player name opens in mode 3, while one on a fresh unnamed game
	 * opens in mode 1.
	 */
	private MainMenu menu() throws Exception
	{
		game.getSaveData().playerName="Ana";
		MainMenu menu=new MainMenu(game);
		Host.show(game,menu);
		return menu;
	}

	@Test
	public void splashThenSoundMenuThenMainMenu() throws Exception
	{
		Host.show(game,new SplashScreen(game));
		// The splash is still up at 2900 ms and replaced by 3100 ms; settle lets the change to the
		// sound menu finish.
		Host.frame(game,time=2900);
		assertTrue(Host.scene(game) instanceof SplashScreen);
		Host.frame(game,time=3100);
		Host.settle(game,time);
		assertTrue(Host.scene(game) instanceof SoundMenuScreen);
		// Two taps on one spot: the first leaves soundSetting at 0, the second sets 1 and leads on
		// to the main menu.
		tap(160,165);
		assertEquals(0,game.soundSetting);
		tap(160,165);
		assertEquals(1,game.soundSetting);
		Host.settle(game,time);
		assertTrue(Host.scene(game) instanceof MainMenu);
	}

	@Test
	public void keypadNameEntryNeedsThreeCharactersAndIsSaved() throws Exception
	{
		MainMenu menu=new MainMenu(game);
		Host.show(game,menu);
		assertEquals(1,get(menu,"mode"));
		// '1' deletes a character; ten deletions leave just "R" (see tapConfirmsAnyNonEmptyName),
		// so eleven clear the starting text.
		for(int i=0;i<11;i++)
			press('1');
		// '2','2','3' give "bd", which '#' refuses, so the mode stays 1 and nothing is saved;
		// '4','0','5' then make "bdg j", which '#' accepts.
		press('2','2','3','#');
		assertEquals(1,get(menu,"mode"));
		assertEquals("",game.getSaveData().playerName);
		press('4','0','5','#');
		assertEquals(0,get(menu,"mode"));
		assertEquals("bdg j",Host.reopen().getSaveData().playerName);
	}

	@Test
	public void qwertyNameEntryTakesLettersAndBackspace() throws Exception
	{
		game.qwertyKeyboard=true;
		MainMenu menu=new MainMenu(game);
		Host.show(game,menu);
		for(int i=0;i<10;i++)
			press(-8);
		press('o',FIRE);
		assertEquals(1,get(menu,"mode"));
		press('k',FIRE);
		assertEquals("Rok",Host.reopen().getSaveData().playerName);
	}

	@Test
	public void tapConfirmsAnyNonEmptyName() throws Exception
	{
		MainMenu menu=new MainMenu(game);
		Host.show(game,menu);
		for(int i=0;i<10;i++)
			press('1');
		// Unlike '#', which refused two letters, a tap accepts the one-letter "R".
		tap(5,5);
		assertEquals(0,get(menu,"mode"));
		assertEquals("R",game.getSaveData().playerName);
	}

	@Test
	public void laterStartOffersContinueOrNewGame() throws Exception
	{
		MainMenu menu=menu();
		assertEquals(3,get(menu,"mode"));
		// DOWN, FIRE returns to mode 1, the name entry; after firstRun is set again, FIRE alone
		// gives mode 0, and a further menu opens in mode 0 without any reset.
		press(DOWN,FIRE);
		assertEquals(1,get(menu,"mode"));
		set(MainMenu.class,null,"firstRun",Boolean.TRUE);
		menu=menu();
		press(FIRE);
		assertEquals(0,get(menu,"mode"));
		assertEquals(0,get(menu(),"mode"));
	}

	@Test
	public void menuChoosesInfoAndShopByKeysAndTaps() throws Exception
	{
		MainMenu menu=menu();
		press(FIRE,DOWN);
		frames(400);
		assertEquals(123,((AnimatedSprite) get(menu,"ballButton")).getY());
		press(FIRE);
		assertEquals(2,get(menu,"mode"));
		assertEquals(Boolean.FALSE,get(menu,"specialInputDone"));
		press('*');
		assertEquals(Boolean.TRUE,get(menu,"specialInputDone"));
		press(FIRE);
		assertEquals(0,get(menu,"mode"));
		tap(260,175);
		frames(400);
		assertEquals(163,((AnimatedSprite) get(menu,"ballButton")).getY());
		tap(260,95);
		assertEquals(1,get(menu,"screenState"));
		tap(260,95);
		assertEquals(2,get(menu,"screenState"));
	}

	@Test
	public void shopBuysWithEnoughPointsOnly() throws Exception
	{
		MainMenu menu=menu();
		// The starting score is too low here, ending in subState 2; with 6000 points the same
		// purchase reaches subState 3 and leaves 1000 saved, a price of 5000.
		press(FIRE,FIRE,RIGHT,FIRE,FIRE);
		assertEquals(2,get(menu,"subState"));
		game.getSaveData().score=6000;
		press(FIRE,FIRE,FIRE);
		assertEquals(3,get(menu,"subState"));
		ChocoGame restarted=Host.reopen();
		assertEquals(1000,restarted.getSaveData().score);
		assertTrue(restarted.getSaveData().vibrationEnabled);
		assertEquals(1,restarted.getSaveData().unlockedLevel);
		press(FIRE,LEFT,FIRE);
		assertEquals(4,get(menu,"subState"));
		press(FIRE);
		assertEquals(0,Host.reopen().getSaveData().unlockedLevel);
		press('1');
		assertEquals(1,get(menu,"screenState"));
	}

	@Test
	public void groundButtonLeadsThroughTheTutorialToTheMatch() throws Exception
	{
		menu();
		press(FIRE,FIRE,DOWN,DOWN,FIRE);
		Host.settle(game,time);
		TutorialScreen tutorial=(TutorialScreen) Host.scene(game);
		press(RIGHT,LEFT);
		assertEquals(0,get(tutorial,"tutorialPage"));
		press(RIGHT,RIGHT);
		Host.settle(game,time);
		assertTrue(Host.scene(game) instanceof GameScene);
		Host.frame(game,time+=40);
	}

	/**
	 * What the game logs while the sound menu's choice is applied and the main menu loads.
	 */
	private String chooseSound(int... keys) throws Exception
	{
		// System.out is shared by every test, so it is restored in finally even when a step
		// throws.
		PrintStream out=System.out;
		ByteArrayOutputStream log=new ByteArrayOutputStream();
		System.setOut(new PrintStream(log,true));
		try
		{
			Host.show(game,new SoundMenuScreen(game));
			press(keys);
			Host.settle(game,time);
		}
		finally
		{
			System.setOut(out);
		}
		return log.toString();
	}

	@Test
	public void soundPlaysOnlyWhileTheSettingIsOn() throws Exception
	{
		// DOWN, UP, FIRE logs the cover sound and stores setting 0; on a new game DOWN, FIRE logs
		// no sound and stores 1.
		assertTrue(chooseSound(DOWN,UP,FIRE).indexOf("Play sound: cover")>=0);
		assertEquals(0,Host.reopen().soundSetting);
		game=Host.newGame();
		assertEquals(-1,chooseSound(DOWN,FIRE).indexOf("Play sound"));
		assertEquals(1,Host.reopen().soundSetting);
	}
}
