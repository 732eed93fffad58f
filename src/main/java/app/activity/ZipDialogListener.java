/*
 * Handles the ZIP save dialog's buttons. Buttons 0 and 1 save. In compact layout the dialog closes
 * and the document picker opens with the last saved name. Otherwise the typed name is resolved to
 * a .zip file and handed to the activity with the selected index, file name and MIME type. Any
 * other button only closes the dialog.
 */
package app.activity;

import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import app.security.FileUtil;
import core.settings.SettingsStore;
import lib.ui.widget.DialogBuilder;

import java.io.File;

class ZipDialogListener implements DialogBuilder.ButtonClickListener {
    final ToolZipActivity activity;
    final int[] selectedIndex;
    final EditText fileNameField;
    final String[] mimeTypes;
    final EditText nameInput;
    final TextView statusText;

    ZipDialogListener(ToolZipActivity activity, int[] selectedIndex, EditText fileNameField, String[] mimeTypes, EditText nameInput, TextView statusText) {
        this.activity = activity;
        this.selectedIndex = selectedIndex;
        this.fileNameField = fileNameField;
        this.mimeTypes = mimeTypes;
        this.nameInput = nameInput;
        this.statusText = statusText;
    }

    @Override
    
    public void onButtonClick(DialogBuilder builder, int button) {
        if (button == 0 || button == 1) {
            if (activity.compactLayout) {
                builder.dismissDialog();
                // Falls back to a.zip when no name was saved before.
                String initialName = SettingsStore.getInstance().getString("Tool.Zip.SaveFilename", "a.zip");
                StorageHelper.showKitKatPicker("ZIP_CREATE_FILE", activity, "application/zip",
                        initialName, activity.requestStoragePermissions() + ".SaveUri", new ZipTargetCallback(this));
            } else {
                // Trimmed so leading or trailing spaces do not end up in the file name.
                String name = nameInput.getText().toString().trim();
                String path = FileUtil.resolveOutputFile(name + ".zip");
                // Button 0 asks before overwriting; button 1 overwrites
                if (button == 0 && new File(path).exists()) {
                    // Showing the warning and button 1 keeps the dialog open, so a second press,
                    // on button 1, overwrites the file.
                    statusText.setVisibility(View.VISIBLE);
                    builder.setButtonVisible(1, true);
                    return;
                }
                builder.dismissDialog();
                // Element 0 of each array is read at click time, so a change made to it after
                // construction is used.
                activity.saveOutput(Uri.fromFile(new File(path)), selectedIndex[0], fileNameField.getText().toString(), mimeTypes[0]);
            }
        } else {
            builder.dismissDialog();
        }
    }
}
