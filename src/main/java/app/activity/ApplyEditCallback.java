/*
 * Applies the settings of an image adjust panel to an image item when button 0 is pressed. Crop,
 * alpha, color filter, flips and inversion go onto a working item. A fresh copy of that item is
 * then either added to the photo view or copied into the item being edited. The dialog closes in
 * every case except when the working item has no image.
 */
package app.activity;

import android.content.Context;

import app.shape.ImageItem;
import lib.ui.widget.DialogBuilder;
import lib.ui.widget.ToastUtils;

class ApplyEditCallback implements DialogBuilder.ButtonClickListener {
	final ObjectPanel owner;
	final ImageItem shape;
	final AlphaAdjustPanel params;
	final boolean addNew;
	final Context context;
	final ImageItem existing;

	ApplyEditCallback(ObjectPanel objectPanel, ImageItem imageItem, AlphaAdjustPanel alphaPanel, boolean createNew, Context context, ImageItem existingItem) {
		owner = objectPanel;
		shape = imageItem;
		params = alphaPanel;
		addNew = createNew;
		this.context = context;
		existing = existingItem;
	}

	@Override
	public void onButtonClick(DialogBuilder dialog, int which) {
		// Every other button goes straight to the dismiss below.
		if (which == 0) {
			if (!shape.hasImage()) {
				// With no image, a short message is shown and the return keeps the dialog open.
				ToastUtils.showShort(owner.getContext(), 600);
				return;
			}
			// Mode 2 sets crop mode 1 with the mask shape. Mode 3 sets crop mode 2 with brush
			// strokes. Any other mode sets crop mode 0 with the plain rectangle.
			if (params.getMode() == 2) {
				shape.setCropMode(1);
				shape.setShape(params.getCropRect(true));
			} else if (params.getMode() == 3) {
				shape.setCropMode(2);
				shape.setBrushStrokes(params.getPathItemList());
			} else {
				shape.setCropMode(0);
				shape.setCropRect(params.getRect());
			}
			shape.setAlpha(params.getBitmapAlpha());
			shape.getColorFilter().copyFrom(params.getBitmapColorTuner());
			shape.setFlipX2(params.getFlipX());
			shape.setFlipY2(params.getFlipY());
			shape.setInverted(params.getInverted());
			// A new item takes a copy of the working item's state, so the working item itself
			// never enters the view.
			if (addNew) {
				ImageItem imageItem = new ImageItem(context);
				imageItem.copyStateFrom(shape);
				imageItem.redraw();
				owner.getPhotoView().addObject(imageItem);
			} else {
				// The existing item is prepared for drawing, redrawn and reported to the view as
				// updated.
				existing.copyStateFrom(shape);
				existing.onBeforeDraw();
				existing.redraw();
				owner.getPhotoView().postInvalidate();
				owner.getPhotoView().updateObject(existing);
			}
		}
		dialog.dismissDialog();
	}
}
