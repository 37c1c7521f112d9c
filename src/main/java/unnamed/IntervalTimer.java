/*
 * Reports when the time passed between successive tick timestamps has added up to the interval,
 * keeping the remainder. The first tick after creation, reset or clearLastTime only records a
 * baseline.
 */
package unnamed;

public final class IntervalTimer {

	private long lastTime = -1L;
	private long interval;

	private long elapsed;

	private boolean running;

	public IntervalTimer(long interval) {
		this.interval = interval;
		this.running = true;
	}

	/**
	 * Takes a running timestamp, not a delta: with interval 80 and ticks at 0, 50, 100 and 170, it
	 * returns false, false, true (20 left) and true (10 left).
	 */
	public boolean tick(long elapsed) {
		if (!running) {
			return false;
		}

		if (lastTime == -1L) {
			lastTime = elapsed;
		} else {
			this.elapsed += elapsed - lastTime;
			lastTime = elapsed;

			if (this.elapsed >= interval) {
				this.elapsed -= interval;
				return true;
			}
		}

		return false;
	}

	public void reset() {
		this.elapsed = 0L;
		this.lastTime = -1L;
	}

	public void setInterval(int interval) {
		this.interval = interval;
		reset();
	}

	public void clearLastTime() {
		this.lastTime = -1L;
	}

	public void start() {
		reset();
		this.running = true;
	}

	public void stop() {
		this.running = false;
	}

	public boolean isRunning() {
		return running;
	}

}
