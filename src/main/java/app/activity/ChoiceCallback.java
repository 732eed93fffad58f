/*
 * Handles the confirm button of a zoom choice dialog by mapping the chosen indices to values for
 * the zoom toolbar.
 */
package app.activity;

import java.util.ArrayList;

import lib.ui.widget.DialogBuilder;

class ChoiceCallback implements DialogBuilder.ButtonClickListener {
	final ZoomToolbar panel;
	final ArrayList indices;
	final int[] values;
	final int[] targetIds;
	final Runnable onDone;

	ChoiceCallback(ZoomToolbar zoomToolbar, ArrayList list, int[] valueTable, int[] ids, Runnable action) {
		panel = zoomToolbar;
		indices = list;
		values = valueTable;
		targetIds = ids;
		onDone = action;
	}

	@Override
	public void onButtonClick(DialogBuilder dialog, int which) {
		// The dialog closes for every button, before any work is done.
		dialog.dismissDialog();
		if (which == 0) {
			ArrayList list = new ArrayList();
			// Each entry indexes into values, so values {50, 100, 200} and indices [0, 2] give
			// [50, 200].
			for (Integer value : (ArrayList<Integer>) indices) {
				list.add(values[value]);
			}
			panel.applyZoomList(list, targetIds[0], true);
			onDone.run();
		}
	}
}
