package app.activity;

import lib.ui.widget.DialogBuilder;

/**
 * On cancel, saves the text options history, the same as DialogFinishListener.
 */
class DialogCloseListener3 implements DialogBuilder.CancelListener {
	final ObjectLayer layer;
	final TextOptionsPanel handler;

	DialogCloseListener3(ObjectLayer layer, TextOptionsPanel handler) {
		this.layer = layer;
		this.handler = handler;
	}

	@Override
	public void onCancelled(DialogBuilder dialog) {
		handler.saveHistory();
	}
}
