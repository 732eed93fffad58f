/*
 * Clicking only calls the settings activity's lockOrientationForSmallScreen.
 */
package app.activity;

import android.view.View;

class SettingsClickListener6 implements View.OnClickListener {
	final SettingsActivity this$0;

	SettingsClickListener6(SettingsActivity this$0) {
		this.this$0 = this$0;
	}

	@Override
	public void onClick(View v) {
		this$0.lockOrientationForSmallScreen();
	}
}
