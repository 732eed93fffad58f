/*
 * Opens a path picker that starts at the path in the first slot of a shared array, with a text
 * callback holding this listener.
 */
package app.activity;

import android.view.View;
import android.widget.Button;

class PathPickerOnClickListener implements View.OnClickListener {
	final SettingsActivity activity;
	final String[] paths;
	final Button button;

	PathPickerOnClickListener(SettingsActivity settingsActivity, String[] currentPath, Button button) {
		activity = settingsActivity;
		paths = currentPath;
		this.button = button;
	}

	@Override
	public void onClick(View view) {
		FilePickHelper.pickPath(activity, paths[0], new TextCallbackListener(this));
	}
}
