package app.activity;

import lib.ui.widget.TaskDialog;

class MenuStateListener implements TaskDialog.OnDoneListener {
	final AbstractToolController controller;

	MenuStateListener(AbstractToolController controller) {
		this.controller = controller;
	}

	@Override
	public void onDone(TaskDialog panel) {
		if (controller.mode == 1) {
			controller.navigate("Home");
		} else if (controller.mode == 2) {
			controller.showErrorMessage(26, null, controller.pendingError);
		} else if (controller.mode == 3) {
			controller.showErrorMessage(27, null, controller.pendingError);
		} else if (controller.mode == 4) {
			// Errno 28 gives message 32 with no detail. Errno 30, 13 or 2 gives 33 with the
			// error's description. Anything else gives 42 with both the description and the error
			// itself.
			if (controller.pendingError.matchesErrno(28)) {
				controller.showErrorMessage(32, null, null);
			} else if (controller.pendingError.matchesErrno(30) ||
					controller.pendingError.matchesErrno(13) ||
					controller.pendingError.matchesErrno(2)) {
				controller.showErrorMessage(33, controller.pendingError.describe(controller.getContext()), null);
			} else {
				controller.showErrorMessage(42, controller.pendingError.describe(controller.getContext()), controller.pendingError);
			}
		}
	}
}
