/*
 * Clicking the settings screen's privacy item opens the privacy page URL through
 * ExternalLinks.openUrl.
 */
package app.activity;

import android.view.View;

import app.activity.dialogs.ExternalLinks;

class PrivacyClickListener implements View.OnClickListener {
	final SettingsActivity this$0;

	PrivacyClickListener(SettingsActivity this$0) {
		this.this$0 = this$0;
	}

	@Override
	public void onClick(View v) {
		ExternalLinks.openUrl(this$0, "https://www.vendor.example/photoeditor/privacy");
	}
}
