/*
 * Starts a translation file export for the label whenever the view is clicked.
 */
package app.activity;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

final class SettingClickListener implements View.OnClickListener {
    final Context context;
    final TextView label;

    SettingClickListener(Context context, TextView label) {
        this.context = context;
        this.label = label;
    }

    @Override
    public void onClick(View v) {
        // Passes false as the flag, and the label so the export can reach it.
        MenuHelper.exportTranslationFile(this.context, false, this.label);
    }
}
