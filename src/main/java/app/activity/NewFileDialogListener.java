/*
 * Save-as dialog handler that turns the typed name plus format extension into a target file,
 * checks the directory, and either starts saving or, when button 0 finds an existing target, shows
 * a warning label and reveals button 1 so the user can press again to proceed.
 */
package app.activity;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.security.FileUtil;
import lib.ui.widget.DialogBuilder;

class NewFileDialogListener implements DialogBuilder.ButtonClickListener {
    final SaveAsAction owner;
    final EditText input;
    final Context context;
    final TextView label;
    NewFileDialogListener(
            SaveAsAction owner, EditText input, Context context, TextView label) {
        this.owner = owner;
        this.input = input;
        this.context = context;
        this.label = label;
    }

    @Override
    public void onButtonClick(DialogBuilder builder, int which) {
        // Buttons 0 and 1 both try to save; any other button only closes the dialog.
        if (which == 0 || which == 1) {
            // The trimmed text goes through FileUtil.fitName along with the extension's length.
            String newName = FileUtil.fitName(input.getText().toString().trim(), owner.getFormatName().length());
            if (newName.isEmpty()) {
                // An empty result keeps the dialog open with no message.
                return;
            }
            // The file name is stored on the owner before the directory checks, so a failed check
            // still leaves it set.
            owner.fileName2 = newName + owner.getFormatName();
            if (!StorageHelper.isSafPath(owner.directory)) {
                ((BaseActivity) context).showError(360, null, null);
                return;
            }
            if (!StorageHelper.isPathWritable(context, owner.directory, true)) {
                ((BaseActivity) context).showError(372, null, null);
                return;
            }
            Uri targetUri = StorageHelper.getFileUri(context, owner.directory, owner.fileName2);
            // Button 0 with a non-null URI shows the label and button 1 instead of saving;
            // pressing button 1 then skips this branch and saves to that URI.
            if (which == 0 && targetUri != null) {
                label.setVisibility(View.VISIBLE);
                builder.setButtonVisible(1, true);
                return;
            }
            // Reached when button 1 was pressed or the URI is null; the URI is stored before the
            // save starts.
            owner.targetUri = targetUri;
            builder.dismissDialog();
            owner.startSave();
        } else {
            builder.dismissDialog();
        }
    }
}
