package app.activity;

import lib.ui.widget.DialogBuilder;

class SetValueListener implements DialogBuilder.CancelListener {
	final ShapeStyleDialog dialog;
	final ShapeView view;
	final String name;

	SetValueListener(ShapeStyleDialog shapeStyleDialog, ShapeView view, String name) {
		this.dialog = shapeStyleDialog;
		this.view = view;
		this.name = name;
	}

	@Override
	public void onCancelled(DialogBuilder db) {
		// Saves the shape under the given name, so cancelling still keeps the edits.
		view.saveShape(name);
	}
}
