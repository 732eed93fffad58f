package app.activity;

import android.widget.CheckBox;

import lib.ui.widget.DialogBuilder;

class SettingsApplyListener implements DialogBuilder.ButtonClickListener {
	final SettingsActivity activity;
	final int[] values;
	final CheckBox[] items;

	SettingsApplyListener(SettingsActivity activity, int[] values, CheckBox[] items) {
		this.activity = activity;
		this.values = values;
		this.items = items;
	}

	@Override
	public void onButtonClick(DialogBuilder db, int which) {
		// Dismissed first, for every button.
		db.dismissDialog();
		if (which == 0) {
			if (values[1] != 0) {
				AppSettings.setMagnifierSize(values[0]);
			}
			StringBuilder sb = new StringBuilder();
			// Null boxes and untagged boxes are skipped. Checked tags "a" and "c" give "a,c", and
			// nothing checked gives an empty string.
			for (CheckBox cb:items) {
				if (cb != null && cb.isChecked()) {
					String tag = (String) cb.getTag();
					if (tag != null) {
						if (sb.length() > 0) {
							sb.append(',');
						}
						sb.append(tag);
					}
				}
			}
			AppSettings.setMagnifierList(sb.toString());
			activity.refreshValues();
		}
	}
}
