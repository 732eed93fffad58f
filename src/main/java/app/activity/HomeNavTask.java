package app.activity;

/**
 * Navigates the controller to the "Home" destination when run.
 */
class HomeNavTask implements Runnable {
	final AbstractToolController controller;

	HomeNavTask(AbstractToolController controller) {
		this.controller = controller;
	}

	@Override
	public void run() {
		controller.navigate("Home");
	}
}
