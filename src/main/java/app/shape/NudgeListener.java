package app.shape;

import android.view.View;

/**
 * Moves the active knob one step in the direction of the button's tag: 0 up, 1 down, 2 left,
 * 3 right.
 */
final class NudgeListener implements View.OnClickListener {
	final CropView image;

	NudgeListener(CropView _image) {
		image = _image;
	}

	@Override
	public void onClick(View v) {
		int direction = (Integer) v.getTag();
		if (direction == 0) {
			image.moveActiveKnob(0, -1);
		} else if (direction == 1) {
			image.moveActiveKnob(0, 1);
		} else if (direction == 2) {
			image.moveActiveKnob(-1, 0);
		} else if (direction == 3) {
			image.moveActiveKnob(1, 0);
		}
	}
}
