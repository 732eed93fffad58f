package app.activity;

import lib.ui.widget.DialogBuilder;

/**
 * On cancel, saves the text options history, so closing the dialog still records it.
 */
class DialogFinishListener implements DialogBuilder.CancelListener {
	final ObjectPanel panel;
	final TextOptionsPanel handler;

	DialogFinishListener(ObjectPanel panel, TextOptionsPanel handler) {
		this.panel = panel;
		this.handler = handler;
	}

	@Override
	public void onCancelled(DialogBuilder dialog) {
		handler.saveHistory();
	}
}
