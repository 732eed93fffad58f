package app.activity;

import android.view.View;

class RotateOnClickListener implements View.OnClickListener {
	final ToolHost owner;
	final int delta;

	RotateOnClickListener(ToolHost toolHost, int step) {
		owner = toolHost;
		delta = step;
	}

	@Override
	public void onClick(View view) {
		// The new angle is rotationAngle plus delta, which may be negative, passed through
		// ToolHost.normalizeAngle.
		owner.getPhotoView().setRotationAngle(ToolHost.normalizeAngle(owner.rotationAngle + delta));
	}
}
