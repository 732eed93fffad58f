/*
 * Runnable that, when run, opens the store page through ExternalLinks for the held main activity.
 */
package app.activity;

class ActivityRefreshRunnable implements Runnable {
	final MainActivity activity;
	ActivityRefreshRunnable(MainActivity activity) { this.activity = activity; }
	@Override
	public void run() {
		app.activity.dialogs.ExternalLinks.openStorePage(this.activity);
	}
}
