/*
 * Button handler for the GIF save dialog that builds the output path from the trimmed name plus
 * ".gif" and saves the GIF there. It warns before replacing a file that already exists.
 */
package app.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;

import app.security.FileUtil;
import lib.ui.widget.DialogBuilder;

class GifDialogListener2 implements DialogBuilder.ButtonClickListener {
    final ToolGifActivity activity;
    final EditText nameField;
    final TextView statusView;
    final String path;
    final DialogBuilder dialog;

    GifDialogListener2(ToolGifActivity toolGifActivity, EditText editText, TextView textView, String str, DialogBuilder dialogBuilder) {
        this.activity = toolGifActivity;
        this.nameField = editText;
        this.statusView = textView;
        this.path = str;
        this.dialog = dialogBuilder;
    }

    @Override
    public void onButtonClick(DialogBuilder dialogBuilder, int i) {
        // Buttons 0 and 1 both save. Button 1 skips the existence check and so acts as the
        // overwrite choice; any other button just closes the dialog.
        if (i == 0 || i == 1) {
            String outputPath = FileUtil.getOutputPath(this.nameField.getText().toString().trim() + ".gif");
            if (i != 0 || !new File(outputPath).exists()) {
                dialogBuilder.dismissDialog();
                this.activity.saveToPath(this.path, outputPath, this.dialog);
                return;
            }
            // File exists: show the warning and offer the overwrite button
            this.statusView.setVisibility(View.VISIBLE);
            dialogBuilder.setButtonVisible(1, true);
            return;
        }
        dialogBuilder.dismissDialog();
    }
}
