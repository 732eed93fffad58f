/*
 * Dialog button handler. Button 0 saves the trimmed name as the gallery filename, together with
 * the gallery location, and then refreshes the settings screen. Any other button only closes the
 * dialog.
 */
package app.activity;

import android.widget.Button;
import android.widget.EditText;

import lib.ui.widget.DialogBuilder;

class NameInputListener2 implements DialogBuilder.ButtonClickListener {
    final SettingsActivity activity;
    final EditText editText;
    final Button button;
    final String[] location;

    NameInputListener2(SettingsActivity activity, EditText editText, Button button, String[] strArr) {
        this.activity = activity;
        this.editText = editText;
        this.button = button;
        this.location = strArr;
    }

    @Override
    public void onButtonClick(DialogBuilder dialog, int which) {
        if (which == 0) {
            String name = this.editText.getText().toString().trim();
            // An empty or all-blank name returns before dismissDialog, so the dialog stays open.
            if (name.isEmpty()) {
                return;
            }
            // The button's selected state picks location mode 2, otherwise mode 1; both store
            // location[0].
            if (this.button.isSelected()) {
                AppSettings.setGalleryLocation(2, this.location[0]);
            } else {
                AppSettings.setGalleryLocation(1, this.location[0]);
            }
            AppSettings.setGalleryFilename(name);
            this.activity.refreshValues();
        }
        dialog.dismissDialog();
    }
}
