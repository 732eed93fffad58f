/*
 * Click listener that asks the SettingsActivity to show its JPEG quality dialog on each click.
 */
package app.activity;

import android.view.View;

class QualityClickListener implements View.OnClickListener {
    final SettingsActivity activity;

    QualityClickListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.showJpegQualityDialog();
    }
}
