/*
 * Dismisses the dialog, stores paths[position] as the sampling mode, then has the activity refresh
 * its values so the new mode shows; position must be a valid index into paths.
 */
package app.activity;

import lib.ui.widget.DialogBuilder;

class SettingsItemListener implements DialogBuilder.ItemSelectListener {
    final SettingsActivity activity;
    final String[] paths;

    SettingsItemListener(SettingsActivity activity, String[] paths) {
        this.activity = activity;
        this.paths = paths;
    }

    @Override
    public void onItemSelected(DialogBuilder dialog, int position) {
        dialog.dismissDialog();
        AppSettings.setSamplingMode(paths[position]);
        activity.refreshValues();
    }
}
