/*
 * Toggles the clicked view's selected state, shows or hides the crop view's background image to
 * match, redraws, and writes the choice to the settings editor.
 */
package app.shape;

import android.view.View;

import core.settings.SettingsStore;

final class ShowBackgroundListener implements View.OnClickListener {
	final CropView image;

	ShowBackgroundListener(CropView _image) {
		image = _image;
	}

	@Override
	public void onClick(View v) {
		boolean b = !v.isSelected();
		v.setSelected(b);
		image.setShowBackgroundImage(b);
		image.postInvalidate();
		SettingsStore.edit().putBoolean("Perspective.ShowBackgroundImage", b);
	}
}
