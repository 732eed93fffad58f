/*
 * Flips the mask preview's inverted state, then sets the button's selected state from the value
 * read back, so the two stay in step.
 */
package app.activity;

import android.view.View;
import android.widget.ImageButton;

class ToggleButtonListener implements View.OnClickListener {
	final ObjectPanel panel;
	final MaskPreviewView preview;
	final ImageButton button;
	
	ToggleButtonListener(ObjectPanel panel,
			MaskPreviewView preview, ImageButton button) {
		this.panel=panel;
		this.preview=preview;
		this.button=button;
	}
	@Override public void onClick(View v) {
		preview.setInverted(!preview.isInverted());
		button.setSelected(preview.isInverted());	
	}
}
