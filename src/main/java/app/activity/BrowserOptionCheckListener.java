/*
 * Passes the switch's new checked state to FileBrowserActivity's static setter, using the settings
 * activity as the context.
 */
package app.activity;

import android.widget.CompoundButton;

/**
 * The "show hidden files" switch of the file browser section.
 */
class BrowserOptionCheckListener implements CompoundButton.OnCheckedChangeListener {
    final SettingsActivity activity;

    BrowserOptionCheckListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        // While the activity's refreshing flag is set, a check change is dropped and nothing is
        // stored.
        if (!activity.refreshing) {
            FileBrowserActivity.setShowHiddenFiles(activity, checked);
        }
    }
}
