/*
 * Item handler for the max-resolution choice: it closes the dialog, stores the ratio for the
 * picked position, logs the ratio as an analytics event and refreshes the settings screen.
 */
package app.activity;

import app.analytics.Analytics;

import lib.ui.widget.DialogBuilder;

class SettingsResolutionListener implements DialogBuilder.ItemSelectListener {
    final SettingsActivity settings;

    SettingsResolutionListener(SettingsActivity activity) {
        settings = activity;
    }

    @Override
    public void onItemSelected(DialogBuilder ds, int position) {
        ds.dismissDialog();
        // Each list position lowers the ratio by 5, starting at 100.
        int ratio = 100 - position * 5;
        AppSettings.setMaxResolutionRatio(ratio);
        // Position 4 gives ratio 80 and the event name max-resolution-80.
        Analytics.logEvent(settings,
                "etc", "max-resolution-" + ratio);
        settings.refreshValues();
    }
}
