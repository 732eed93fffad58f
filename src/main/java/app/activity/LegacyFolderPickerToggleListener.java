/*
 * Saves the legacy folder picker setting when the switch changes, shows a one-button message
 * dialog when it is turned on, and logs an analytics event naming the new state.
 */
package app.activity;

import android.widget.CompoundButton;

import app.analytics.Analytics;
import app.language.LocaleManager;
import lib.ui.widget.DialogBuilder;

class LegacyFolderPickerToggleListener implements CompoundButton.OnCheckedChangeListener {
	final SettingsActivity activity;

	LegacyFolderPickerToggleListener(SettingsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton button, boolean isChecked) {
		SettingsActivity settingsActivity = this.activity;
		// Changes made while the activity is refreshing its controls are ignored, so setting the
		// switch from code neither saves, shows the dialog nor logs anything.
		if (!settingsActivity.refreshing) {
			byte mode;
			if (isChecked) {
				mode = 1;
			} else {
				mode = 0;
			}

			AppSettings.setFolderPicker(mode);
			if (isChecked) {
				DialogBuilder dialog = new DialogBuilder(settingsActivity);
				settingsActivity = this.activity;
				dialog.setTitleAndMessage(null, LocaleManager.getString2(settingsActivity, 694));
				dialog.setButtonText(0, LocaleManager.getString2(this.activity, 47));
				dialog.setClickListener(new CloseDialogListener2(this));
				dialog.show();
			}

			Analytics.logEvent(this.activity, "etc", isChecked ? "legacy-folder-picker-on" : "legacy-folder-picker-off");
		}

	}
}
