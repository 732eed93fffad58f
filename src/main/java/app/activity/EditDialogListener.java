package app.activity;

import android.widget.EditText;

import lib.ui.widget.DialogBuilder;

/**
 * Saves the file-name pattern edited in SettingsActivity.showEditDialog. which is the row: 0 save
 * as, 1 storage, 2 camera, 3 new image. A blank pattern leaves the dialog open.
 */
class EditDialogListener implements DialogBuilder.ButtonClickListener {
    final SettingsActivity activity;
    final EditText input;
    final int which;

    EditDialogListener(SettingsActivity activity, EditText input, int which) {
        this.activity = activity;
        this.input = input;
        this.which = which;
    }

    @Override
    public void onButtonClick(DialogBuilder builder, int action) {
        if (action == 0) {
            String text = input.getText().toString().trim();
            if (text.isEmpty()) {
                return;
            }
            if (which == 0) {
                AppSettings.setExternalFilename(text);
            } else if (which == 1) {
                AppSettings.setStorageFilename(text);
            } else if (which == 2) {
                AppSettings.setCameraFilename(text);
            } else if (which == 3) {
                AppSettings.setNewFilename(text);
            }
            activity.refreshValues();
        }
        builder.dismissDialog();
    }
}
