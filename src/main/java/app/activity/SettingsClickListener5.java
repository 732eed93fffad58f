/*
 * Opens the settings activity's size dialog on click. It keeps no state besides the activity.
 */
package app.activity;

import android.view.View;

class SettingsClickListener5 implements View.OnClickListener {
    final SettingsActivity activity;

    SettingsClickListener5(SettingsActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        activity.showSizeDialog();
    }
}
