/*
 * Click handler that opens the settings activity's crop quality dialog each time the bound view is
 * tapped.
 */
package app.activity;

import android.view.View;

class SettingsClickListener2 implements View.OnClickListener {
    final SettingsActivity activity;

    SettingsClickListener2(SettingsActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View view) {
        activity.showCropQualityDialog();
    }
}
