/*
 * Handles the buttons of the dialog that creates a new blank image. Button 0 checks the size and
 * name, saves the chosen size and color as recent values, asks HostView to create the image and
 * passes the resulting Uri to the listener. Any other button only closes the dialog.
 */
package app.activity;

import android.content.Context;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import java.util.List;

import app.activity.dialogs.NameFormatter;
import app.activity.dialogs.SizeEditor;
import app.photo.info.HostView;
import core.settings.SettingsStore;
import app.security.FileUtil;
import lib.ui.widget.ColorCodeView;
import lib.ui.widget.DialogBuilder;

final class CreateDocumentListener implements DialogBuilder.ButtonClickListener {
    final Context context;
    final ColorCodeView colorPicker;
    final List colors;
    final ViewCreateDialog.UriListener listener;
    final long maxPixels;
    final EditText nameInput;
    final TextView sizeHeader;
    final List sizes;
    final NameFormatter serialCheck;
    final SizeEditor sizeEditor;

    CreateDocumentListener(SizeEditor sizeEditor, TextView textView, long maxPixels, EditText editText, ColorCodeView colorPickerView, List sizes, List colors, ViewCreateDialog.UriListener uriListener, NameFormatter serialCheck, Context context) {
        this.sizeEditor = sizeEditor;
        this.sizeHeader = textView;
        this.maxPixels = maxPixels;
        this.nameInput = editText;
        this.colorPicker = colorPickerView;
        this.sizes = sizes;
        this.colors = colors;
        this.listener = uriListener;
        this.serialCheck = serialCheck;
        this.context = context;
    }

    @Override
    public void onButtonClick(DialogBuilder dialog, int which) {

        if (which == 0) {

            int w = this.sizeEditor.getPixelWidth();
            int h = this.sizeEditor.getPixelHeight();

            // When showSizeLabel rejects the size, for example a width times height above
            // maxPixels, the dialog stays open so it can be corrected.
            if (!ViewCreateDialog.showSizeLabel(this.sizeHeader, this.sizeEditor, w, h, this.maxPixels)) {
                return;
            }

            String fileName = FileUtil.normalizeFileName(this.nameInput.getText().toString());

            // A name that is empty after normalizing also keeps the dialog open. It is closed only
            // after both checks pass.
            if (fileName.length() <= 0) {
                return;
            }

            dialog.dismissDialog();

            ViewCreateDialog.ColorSwatch swatch = new ViewCreateDialog.ColorSwatch(this.colorPicker.getColor(), this.colorPicker.getGraphicColor());

            // Both recent lists are updated before creation, with 5 as the last argument, so they
            // are saved even if creation then fails.
            SettingsStore.get().putRecent("View.Create.Size", this.sizes, this.sizeEditor.encodeSize(), 5);
            SettingsStore.get().putRecent("View.Create.Color", this.colors, swatch.encode(), 5);

            Uri uri = HostView.create("create", "cook.myphoto.editor", fileName, w, h, swatch.value, swatch.layer, this.sizeEditor.getDensityHolder());

            if (uri != null) {

                // A failure in the listener is printed and swallowed, so the serial number below
                // still advances.
                try {
                    this.listener.onPicked(uri);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The serial counter goes up by one only when the name format contains a serial
                // number and creation succeeded, so a failed create does not use up a number.
                if (this.serialCheck.hasSerialNumber()) {
                    AppSettings.setNewSerialNumber(AppSettings.getNewSerialNumber() + 1L);
                }
            }
            else {
                ((BaseActivity) this.context).showError(42, null, null);
            }
        }
        else {
            dialog.dismissDialog();
        }
    }
}
