/*
 * Stores 100 when checked and -1 when unchecked, but only while the activity's refreshing flag is
 * false.
 */
package app.activity;

import android.widget.CompoundButton;

class OptionCheckListener implements CompoundButton.OnCheckedChangeListener {
	final SettingsActivity activity;
	
	OptionCheckListener(SettingsActivity activity) {
		this.activity=activity;
	}
	@Override public void onCheckedChanged(CompoundButton b,boolean checked) {
		if(!activity.refreshing)AppSettings.setBrightness(checked?100:-1);	
	}
}
