package app.activity;

import android.view.View;
import android.widget.TextView;

import core.settings.SettingsStore;
import app.filesave.StringTemplate;
import java.util.List;
import lib.ui.widget.DialogBuilder;

class CropRatioApplyListener implements DialogBuilder.ButtonClickListener {
	final CropPanel panel;
	final CropPanel.RatioInputState inputState;
	final StringTemplate message;
	final TextView ratioErrorText;
	final List ratioHistory;
	final TextView sizeErrorText;
	final List sizeHistory;

	CropRatioApplyListener(CropPanel panel, CropPanel.RatioInputState inputState, StringTemplate message, TextView ratioErrorText, List ratioHistory, TextView sizeErrorText, List sizeHistory) {
		this.panel = panel;
		this.inputState = inputState;
		this.message = message;
		this.ratioErrorText = ratioErrorText;
		this.ratioHistory = ratioHistory;
		this.sizeErrorText = sizeErrorText;
		this.sizeHistory = sizeHistory;
	}

	@Override
	public void onButtonClick(DialogBuilder dialog, int index) {
		if (index == 0) {
			if (inputState.getMode() == 0) {
				float[] rv = inputState.getRatioValues();
				float w = rv[0];
				float h = rv[1];
				// Both sides must lie in 0.1..100 inclusive, so 0.05 or 150 for either side fails.
				if (w < 0.1f || w > 100f || h < 0.1f || h > 100f) {
					message.put("minWidth", "0.1");
					message.put("minHeight", "0.1");
					message.put("maxWidth", "100");
					message.put("maxHeight", "100");
					ratioErrorText.setText(message.render());
					ratioErrorText.setVisibility(View.VISIBLE);
					return;
				}
				panel.getPhotoView().setCropRatio(w, h);
				panel.getPhotoView().setCropLocks(true, false);
				panel.updateLockIcon();
				// Stored as "w,h" text built from the floats, so a 3 by 2 ratio is recorded as
				// "3.0,2.0".
				SettingsStore.get().addHistory("Crop.ManualRatio", ratioHistory, w + "," + h, 5);
			} else {
				int[] sv = inputState.getSizeValues();
				int w = sv[0];
				int h = sv[1];
				// Each side must be 1..lastX or 1..lastY. With lastX 1920, a width of 2000 fails.
				if (w <= 0 || w > panel.lastX || h <= 0 || h > panel.lastY) {
					message.put("minWidth", "1");
					message.put("minHeight", "1");
					message.put("maxWidth", "" + panel.lastX);
					message.put("maxHeight", "" + panel.lastY);
					sizeErrorText.setText(message.render());
					sizeErrorText.setVisibility(View.VISIBLE);
					return;
				}
				panel.getPhotoView().setCropSize(w, h);
				panel.getPhotoView().setCropLocks(false, true);
				panel.updateLockIcon();
				SettingsStore.get().addHistory("Crop.ManualSize", sizeHistory, w + "," + h, 5);
			}
		}
		dialog.dismissDialog();
	}
}
