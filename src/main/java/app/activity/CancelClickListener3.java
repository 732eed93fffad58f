package app.activity;

import android.view.View;

import lib.ui.widget.PopupPanel;

class CancelClickListener3 implements View.OnClickListener {
	final HomeActivity activity;
	final PopupPanel dialog;

	CancelClickListener3(HomeActivity activity, PopupPanel dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		// Dismisses the popup, then hides the bottom panel; the mirror of ApplyClickListener4.
		dialog.dismiss();
		activity.setLayoutPanelPosition(false);
	}
}
