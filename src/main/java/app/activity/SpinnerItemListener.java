/*
 * Handles a list dialog selection by closing the dialog, storing the matching mode value in the
 * owner and showing the item's label on the owner's spinner.
 */
package app.activity;

import java.util.ArrayList;

import lib.ui.widget.DialogBuilder;

class SpinnerItemListener implements DialogBuilder.ItemSelectListener {
	final ScaleModeClickListener owner;
	final String[] values;
	final ArrayList labels;

	SpinnerItemListener(ScaleModeClickListener owner, String[] modeValues, ArrayList list) {
		this.owner = owner;
		values = modeValues;
		labels = list;
	}

	@Override
	public void onItemSelected(DialogBuilder dialog, int index) {
		dialog.dismissDialog();
		ScaleModeClickListener listener = owner;
		// gifScaleModes is a one-element holder that keeps the chosen mode for the caller.
		listener.gifScaleModes[0] = values[index];
		// One index picks both the value and the label, so both arrays must share order and cover
		// every listed index.
		listener.spinner.setText(((DialogBuilder.ListItem) labels.get(index)).text);
	}
}
