/*
 * Dialog button listener that dismisses the dialog reporting the click, whichever button index was
 * pressed.
 */
package app.activity;

import lib.ui.widget.DialogBuilder;

class DismissOnClickListener2 implements DialogBuilder.ButtonClickListener {
    final SettingsActivity activity;

    DismissOnClickListener2(SettingsActivity settingsActivity) {
        activity = settingsActivity;
    }

    @Override
    public void onButtonClick(DialogBuilder d, int which) {
        d.dismissDialog();
    }
}
