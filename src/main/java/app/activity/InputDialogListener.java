/*
 * Button handler for the gallery file-name dialog: it saves a non-empty name and refreshes the
 * settings screen.
 */
package app.activity;

import android.widget.EditText;

import lib.ui.widget.DialogBuilder;

class InputDialogListener implements DialogBuilder.ButtonClickListener {
    final SettingsActivity activity;
    final EditText input;
    final String[] names;
    InputDialogListener(SettingsActivity activity, EditText input, String[] names) {

        this.activity = activity;
        this.input = input;
        this.names = names;
    }

    @Override
    public void onButtonClick(DialogBuilder builder, int action) {
        if (action == 0) {
            String text = input.getText().toString().trim();
            // Blank or space-only input returns before dismissing, so the dialog stays open.
            if (text.isEmpty()) {
                return;
            }
            // The location is set to 1 together with names[0] before the filename is stored;
            // refreshValues then shows both.
            AppSettings.setGalleryLocation(1, names[0]);
            AppSettings.setGalleryFilename(text);
            activity.refreshValues();
        }
        builder.dismissDialog();
    }
}
