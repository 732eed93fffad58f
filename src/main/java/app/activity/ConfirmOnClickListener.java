/*
 * Hides the crop panel's popup, then opens the ratio preset management dialog with a dismiss
 * listener that refers back to this listener.
 */
package app.activity;

import android.content.Context;
import android.view.View;

import lib.ui.widget.PopupPanel;

class ConfirmOnClickListener implements View.OnClickListener {
	final CropPanel owner;
	final PopupPanel popup;
	final Context context;

	ConfirmOnClickListener(CropPanel cropPanel, PopupPanel popupView, Context context) {
		owner = cropPanel;
		popup = popupView;
		this.context = context;
	}

	@Override
	public void onClick(View view) {
		popup.hide();
		// The stored context must be a BaseActivity, or this cast fails.
		RatioPreset.showManageDialog((BaseActivity) context, new DismissListener9(this));
	}
}
