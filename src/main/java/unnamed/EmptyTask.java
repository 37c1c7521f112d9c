package unnamed;

/**
 * A task that does nothing, for places that need a Runnable. The constructor argument is ignored.
 */
final class EmptyTask implements Runnable {
	EmptyTask(MainMenuScreen2 mms) {
	}

	public void run() {
	}
}
