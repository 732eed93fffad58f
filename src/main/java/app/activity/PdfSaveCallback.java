/*
 * Handles the buttons of the PDF save dialog. Buttons 0 and 1 start an export. When the activity's
 * useSaf flag is set, the export goes through StorageHelper.showKitKatPicker and PdfUriCallback;
 * otherwise it goes to a file path built from the typed name. Any other button only closes the
 * dialog. On the file path, button 0 stops at an existing file and shows a warning, and button 1
 * then writes over it.
 */
package app.activity;

import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import app.activity.dialogs.FormatSpinner;
import app.activity.dialogs.PreviewView;
import app.security.FileUtil;
import lib.ui.widget.DialogBuilder;

import java.io.File;
import java.util.HashMap;

class PdfSaveCallback
implements DialogBuilder.ButtonClickListener {
    final ToolPdfActivity activity;
    final PreviewView color;
    final CheckBox checkBox;
    final HashMap map;
    final EditText nameField;
    final String[] names;
    final FormatSpinner quality;
    final TextView warningView;

    PdfSaveCallback(ToolPdfActivity toolPdfActivity, String[] stringArray, FormatSpinner formatSpinner, PreviewView previewView, HashMap hashMap, CheckBox checkBox, EditText editText, TextView textView) {
        this.activity = toolPdfActivity;
        this.names = stringArray;
        this.quality = formatSpinner;
        this.color = previewView;
        this.map = hashMap;
        this.checkBox = checkBox;
        this.nameField = editText;
        this.warningView = textView;
    }

    @Override
    public void onButtonClick(DialogBuilder dialogBuilder, int n) {
        if (n != 0 && n != 1) {
            dialogBuilder.dismissDialog();
            return;
        }
        if (this.activity.useSaf) {
            dialogBuilder.dismissDialog();
            // The suggested file name is the first entry of names plus ".pdf"; the picked Uri
            // reaches startExport through PdfUriCallback.
            StorageHelper.showKitKatPicker("PDF_CREATE_FILE", this.activity, "application/pdf", this.names[0] + ".pdf", this.activity.requestStoragePermissions() + ".SaveUri", new PdfUriCallback(this));
        } else {
            // Example: the typed text " album " resolves FileUtil.resolvePath("album.pdf").
            String path = FileUtil.resolvePath(this.nameField.getText().toString().trim() + ".pdf");
            // Button 0 asks before overwriting an existing file
            if (n == 0 && new File(path).exists()) {
                this.warningView.setVisibility(View.VISIBLE);
                // Button 1 skips the existence check, so pressing it next exports over the
                // existing file.
                dialogBuilder.setButtonVisible(1, true);
                return;
            }
            dialogBuilder.dismissDialog();
            // Quality, background color, map and checkbox state are read at the moment of the
            // click.
            this.activity.startExport(Uri.fromFile(new File(path)), this.quality.getQuality(), this.color.getImageBackgroundColor(), this.map, this.checkBox.isChecked());
            return;
        }
    }
}
