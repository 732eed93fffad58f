/*
 * Button handler for a backup dialog: pressing any button, whatever its index, just dismisses the
 * dialog.
 */
package app.activity;

import lib.ui.widget.DialogBuilder;

class BackupDialogListener implements DialogBuilder.ButtonClickListener {
    final BackupActivity activity;

    BackupDialogListener(BackupActivity backupActivity) {
        activity = backupActivity;
    }

    @Override
    public void onButtonClick(DialogBuilder dialogBuilder, int i) {
        dialogBuilder.dismissDialog();
    }
}
