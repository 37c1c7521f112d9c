package unnamed;

import static org.junit.Assert.*;

import com.chocoarts.ChocoGame;
import com.chocoarts.Host;

import org.junit.Test;

public class SmokeTest
{
	@Test
	public void splashOpens() throws Exception
	{
		ChocoGame game=Host.newGame();
		Host.show(game,new SplashScreen(game));
		Host.frame(game,10);
		assertFalse(game.isTransitioning());
	}
}
