/*
 * Click listener that asks the SettingsActivity to show its permission settings dialog on each
 * click.
 */
package app.activity;

import android.view.View;

class RecentMaxClickListener implements View.OnClickListener {
    final SettingsActivity activity;

    RecentMaxClickListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.showPermissionSettingsDialog();
    }
}
