package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

public class TimerTest
{
	@Test
	public void tickCarriesOvershoot()
	{
		// The worked example: interval 80, calls at 0, 50 and 130 give true at 130 with 50 left.
		IntervalTimer timer=new IntervalTimer(80);
		assertFalse(timer.tick(0));
		assertFalse(timer.tick(50));
		assertTrue(timer.tick(130));
		assertFalse(timer.tick(159));
		assertTrue(timer.tick(160));
		// A long gap gives one true a call until it is used up.
		assertTrue(timer.tick(400));
		assertTrue(timer.tick(400));
		assertTrue(timer.tick(400));
		assertFalse(timer.tick(400));
	}

	@Test
	public void stopStartAndRebaseline()
	{
		IntervalTimer timer=new IntervalTimer(80);
		timer.tick(0);
		timer.tick(70);
		timer.stop();
		assertFalse(timer.tick(500));
		// start clears the count, and its first tick only sets the baseline.
		timer.start();
		assertFalse(timer.tick(1000));
		assertFalse(timer.tick(1079));
		assertTrue(timer.tick(1080));
		// clearLastTime keeps the count but drops the time passed while it was cleared.
		timer.tick(1150);
		timer.clearLastTime();
		assertFalse(timer.tick(5000));
		assertTrue(timer.tick(5010));
		timer.setInterval(20);
		assertFalse(timer.tick(5020));
		assertTrue(timer.tick(5040));
	}
}
