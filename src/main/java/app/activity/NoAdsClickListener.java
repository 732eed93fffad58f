package app.activity;

import android.view.View;

/**
 * Asks the settings activity for the license with the fixed id no.advertisement on each click.
 */
class NoAdsClickListener implements View.OnClickListener {
    final SettingsActivity activity;

    NoAdsClickListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.requestLicense("no.advertisement");
    }
}
