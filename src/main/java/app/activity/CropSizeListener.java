package app.activity;

import app.shape.EditableItem;
import lib.ui.widget.DialogBuilder;

final class CropSizeListener implements DialogBuilder.ButtonClickListener {
	final int[] values;
	final EditableItem shape;
	final EditPanels.EditListener listener;
	final int index;

	CropSizeListener(int[] values, EditableItem shape, EditPanels.EditListener listener, int index) {
		this.values = values;
		this.shape = shape;
		this.listener = listener;
		this.index = index;
	}

	@Override
	public void onButtonClick(DialogBuilder dlg, int index) {
		if (index == 0) {
			int width = values[0];
			int height = values[1];
			// A zero or negative side returns early, so nothing changes and the dialog stays open.
			if (width <= 0 || height <= 0) {
				return;
			}
			// An unchanged size skips both listener calls. Each call has its own try, so a failure
			// in the first still lets the second run.
			if (width != shape.getWidth() || height != shape.getHeight()) {
				shape.setSize(width, height);
				try {
					listener.onValueChangedAt(shape, this.index);
				} catch (Throwable e) {
					e.printStackTrace();
				}
				try {
					listener.onValueChanged(shape);
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
		}
		dlg.dismissDialog();
	}
}
