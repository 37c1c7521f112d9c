/*
 * Runnable whose constructor and run both do nothing; the menu argument passed in is ignored.
 */
package unnamed;

final class EmptyTask implements Runnable {
	EmptyTask(MainMenu mms) {
	}

	public void run() {
	}
}
