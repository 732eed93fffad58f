/*
 * Click handler that asks the settings activity to run styleToolbar.
 */
package app.activity;

import android.view.View;

class SettingsClickListener3 implements View.OnClickListener {
    final SettingsActivity activity;

    SettingsClickListener3(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.styleToolbar();
    }
}
