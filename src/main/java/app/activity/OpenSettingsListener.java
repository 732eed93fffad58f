/*
 * Starts SettingsActivity from the recent-photos screen; it serves the settings button on the
 * empty panel.
 */
package app.activity;

import android.content.Intent;
import android.view.View;

class OpenSettingsListener implements View.OnClickListener {
	final RecentPhotosActivity activity;
	
	OpenSettingsListener(RecentPhotosActivity activity) {
		this.activity=activity;
	}
	@Override public void onClick(View v) {
		Intent in=new Intent(activity,SettingsActivity.class);
		activity.startActivity(in);
	}
}
