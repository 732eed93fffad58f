package app.activity;

import android.view.View;
import android.widget.CheckBox;

import lib.ui.widget.DialogBuilder;

final class ToggleOptionListener implements DialogBuilder.ButtonClickListener {
	final CheckBox outputProfile;
	final OptionViews.ExportOptions options;
	final CheckBox preserveAspectRatio;

	ToggleOptionListener(CheckBox outputProfile, OptionViews.ExportOptions options, CheckBox preserveAspectRatio) {
		this.outputProfile = outputProfile;
		this.options = options;
		this.preserveAspectRatio = preserveAspectRatio;
	}

	@Override
    public void onButtonClick(DialogBuilder db, int index) {
		db.dismissDialog();
		if (index == 0) {
			// The profile choice is read only when its checkbox is visible; a hidden box leaves
			// iccProfile as it was.
			if (outputProfile.getVisibility() == View.VISIBLE) {
				if (outputProfile.isChecked()) {
					options.iccProfile = 1;
				} else {
					options.iccProfile = 0;
				}
			}
			// Bit 0x400 of flags follows the aspect checkbox and other bits are kept, so 0x401
			// becomes 0x001 when unchecked.
			if (preserveAspectRatio.isChecked()) {
				options.flags = options.flags | 0x400L;
			} else {
				options.flags = options.flags & ~0x400L;
			}
		}
    }
}
