package app.activity;

import lib.ui.widget.DialogBuilder;

/**
 * Cancel listener with no effect; cancelling the dialog changes nothing.
 */
class EmptyDialogListener implements DialogBuilder.CancelListener {
	final ControlsHost presenter;

	EmptyDialogListener(ControlsHost presenter) {
		this.presenter = presenter;
	}

	@Override
	public void onCancelled(DialogBuilder db) {
	}
}
