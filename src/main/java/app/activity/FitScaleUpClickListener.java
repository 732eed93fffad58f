/*
 * On click, copies the scale-up checkbox state to the photo view and saves it under the tool name
 * plus ".Fit.ScaleUp", so each tool keeps its own setting, then redraws.
 */
package app.activity;

import android.view.View;

import core.settings.SettingsStore;

class FitScaleUpClickListener implements View.OnClickListener {
	final ResizeFitTool owner;

	FitScaleUpClickListener(ResizeFitTool tool) {
		owner = tool;
	}

	@Override
	public void onClick(View v) {
		boolean checked = owner.scaleUpCheck.isChecked();
		owner.getPhotoView().setResizeFitScaleUpEnabled(checked);
		SettingsStore.getInstance().putBoolean(owner.getToolName() + ".Fit.ScaleUp", checked);
		owner.getPhotoView().postInvalidate();
	}
}
