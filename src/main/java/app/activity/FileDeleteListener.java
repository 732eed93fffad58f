/*
 * Handles the dialog's buttons: every press closes the dialog, and only button 0 passes the
 * captured file list to the activity's transfer dialog.
 */
package app.activity;

import java.util.ArrayList;

import lib.ui.widget.DialogBuilder;

class FileDeleteListener implements DialogBuilder.ButtonClickListener {
    final FileBrowserActivity activity;
    final ArrayList files;

    FileDeleteListener(FileBrowserActivity fileBrowserActivity, ArrayList arrayList) {
        this.activity = fileBrowserActivity;
        this.files = arrayList;
    }

    @Override
    public void onButtonClick(DialogBuilder codeBuilder2, int which) {
        codeBuilder2.dismissDialog();
        if (which == 0) {
            this.activity.showTransferDialog(this.files);
        }
    }
}
