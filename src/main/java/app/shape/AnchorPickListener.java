/*
 * Handles a row picked in the anchor list. It closes the dialog, stores the row position as the
 * anchor index, shows the new label in the TextView, and notifies the anchor's listener.
 */
package app.shape;

import android.content.Context;
import android.widget.TextView;

import lib.ui.widget.DialogBuilder;

/**
 * 锚点选择对话框监听器。
 */
class AnchorPickListener implements DialogBuilder.ItemSelectListener {
	final Anchor anchor;
	final TextView view;
	final Context context;

	AnchorPickListener(Anchor anchor, TextView view, Context context) {
		this.anchor = anchor;
		this.view = view;
		this.context = context;
	}

	@Override
	public void onItemSelected(DialogBuilder dlg, int index) {
		dlg.dismissDialog();
		anchor.index = index;
		view.setText(anchor.getLabel(context));
		Anchor.AnchorListener listener = anchor.listener;
		if (listener != null) {
			// Listener exceptions are caught and printed, so the label update stands.
			try {
				listener.onAnchorPicked(anchor);
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}
}
