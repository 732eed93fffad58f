package app.activity;

import java.util.HashMap;

import lib.ui.widget.DialogBuilder;

class ConfirmTask implements Runnable {
	final ObjectPanel panel;
	final boolean showWarning;
	final TextOptionsPanel handler;
	final DialogBuilder dialog;

	ConfirmTask(ObjectPanel panel, boolean showWarning, TextOptionsPanel handler, DialogBuilder dialog) {
		this.panel = panel;
		this.showWarning = showWarning;
		this.handler = handler;
		this.dialog = dialog;
	}

	@Override
	public void run() {
		if (showWarning) {
			handler.applyHistoryEntry(null);
		}
		// The dialog is shown in both cases, after any history call.
		dialog.show();
	}
}
