/*
 * Confirms adding a bitmap shape from a dialog. Button 0 applies the checkbox state through
 * clearLockRatio, redraws the photo view and adds the shape. Every button, including 0, then
 * dismisses the dialog.
 */
package app.activity;

import android.widget.CheckBox;

import app.shape.BitmapShape;
import lib.ui.widget.DialogBuilder;

class CheckBoxConfirmListener implements DialogBuilder.ButtonClickListener {
	final ObjectPanel owner;
	final BitmapShape bmpShape;
	final CheckBox check;

	CheckBoxConfirmListener(ObjectPanel objectPanel, BitmapShape bmpShape, CheckBox check) {
		owner = objectPanel;
		this.bmpShape = bmpShape;
		this.check = check;
	}

	@Override
	public void onButtonClick(DialogBuilder dlg, int button) {
		if (button == 0) {
			boolean checked = check.isChecked();
			bmpShape.clearLockRatio(checked);
			owner.getPhotoView().postInvalidate();
			owner.getPhotoView().addShape(bmpShape);
		}
		dlg.dismissDialog();
	}
}
