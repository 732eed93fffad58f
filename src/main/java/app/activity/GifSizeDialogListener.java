/*
 * Button handler for the GIF size dialog: it checks the entered width and height and then starts
 * encoding.
 */
package app.activity;

import android.widget.EditText;

import app.activity.dialogs.PreviewView;

import lib.ui.widget.DialogBuilder;
import lib.ui.widget.ToastUtils;
import lib.ui.widget.WidgetFactory;

class GifSizeDialogListener implements DialogBuilder.ButtonClickListener {
    final ToolGifActivity activity;
    final EditText widthInput;
    final EditText heightInput;
    final String message;
    final PreviewView settings;
    final String[] names;
    GifSizeDialogListener(ToolGifActivity activity, EditText widthInput, EditText heightInput, String message, PreviewView settings, String[] names) {

        this.activity = activity;
        this.widthInput = widthInput;
        this.heightInput = heightInput;
        this.message = message;
        this.settings = settings;
        this.names = names;
    }

    @Override
    public void onButtonClick(DialogBuilder builder, int action) {
        // Action 0 is the confirming button; any other action just closes the dialog.
        if (action == 0) {
            // Both fields are read with 0 passed as the fallback value.
            int width = WidgetFactory.getInt(widthInput, 0);
            int height = WidgetFactory.getInt(heightInput, 0);
            // Each side must lie in 1..2048. For example, 0 or 3000 shows the message, and
            // returning without dismissing keeps the dialog open for correction.
            if (width <= 0 || width > 2048 || height <= 0 || height > 2048) {
                ToastUtils.showLong(activity, message);
                return;
            }
            builder.dismissDialog();
            // The opacity threshold and background colour come from the preview settings; 0 and
            // the first name are passed as given.
            activity.startEncoding(width, height, settings.getGifMinOpaqueValue(), settings.getImageBackgroundColor(), 0, names[0]);
        } else {
            builder.dismissDialog();
        }
    }
}
