/*
 * Button handler that only dismisses the dialog, for every button index.
 */
package app.activity;

import lib.ui.widget.DialogBuilder;

class DialogPickListener implements DialogBuilder.ButtonClickListener {
    final SettingsActivity activity;

    DialogPickListener(SettingsActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onButtonClick(DialogBuilder builder, int which) {
        builder.dismissDialog();
    }
}
