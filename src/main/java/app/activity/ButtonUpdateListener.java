package app.activity;

import android.widget.Button;

import core.filter.param.ChoiceParameter;
import lib.ui.widget.DialogBuilder;

class ButtonUpdateListener implements DialogBuilder.ItemSelectListener {
	final BitmapFilterTask task;
	final ToolPage page;
	final ChoiceParameter filterType;

	ButtonUpdateListener(BitmapFilterTask task, ToolPage page, ChoiceParameter filterType) {
		this.task = task;
		this.page = page;
		this.filterType = filterType;
	}

	@Override
	public void onItemSelected(DialogBuilder dialog, int which) {
		dialog.dismissDialog();
		Button btn = (Button) page.createView(1);
		filterType.setIndex(which);
		// Runs after setIndex, so the label read here belongs to the new selection.
		btn.setText(filterType.getSelected().label);
	}
}
