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
		// The new angle is currentAngle plus delta, which may be negative, passed through
		// ToolHost.access$3000.
		owner.getPhotoView().setRotationAngle(ToolHost.normalizeAngle(owner.rotationAngle + delta));
	}
}
