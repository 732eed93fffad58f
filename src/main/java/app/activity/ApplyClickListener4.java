package app.activity;

import android.view.View;

import lib.ui.widget.PopupPanel;

/**
 * Dismisses the popup first, then shows the bottom panel. CancelClickListener3 does the same but
 * hides it.
 */
class ApplyClickListener4 implements View.OnClickListener {
	final HomeActivity activity;
	final PopupPanel dialog;

	ApplyClickListener4(HomeActivity activity, PopupPanel dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		dialog.dismiss();
		activity.setLayoutPanelPosition(true);
	}
}
