/*
 * Handles the buttons of a resize dialog. Button 0 reads the width and height fields and resizes
 * the object before closing. Every other button just closes the dialog.
 */
package app.activity;

import android.widget.EditText;

import app.exception.OutOfMemoryException;
import lib.ui.widget.DialogBuilder;
import lib.ui.widget.WidgetFactory;

class SizeDialogListener implements DialogBuilder.ButtonClickListener {
    @Override
    public void onButtonClick(DialogBuilder v, int button) {
        if (button == 0) {
            int w = WidgetFactory.getInt(width, 0);
            int h = WidgetFactory.getInt(height, 0);
            // A zero or negative value, including the 0 default passed to getInt, returns before
            // dismiss, so the dialog stays open and nothing changes.
            if (w <= 0 || h <= 0) {
                return;
            }

            // The object is resized only when the size differs from the original; an equal size
            // just closes the dialog.
            if (originalWidth != w || originalHeight != h) {
                try {
                    editor.getPhotoView().resizeObject(w, h);
                } catch (OutOfMemoryException e) {
                    // On an OutOfMemoryException an error is shown, and the early return keeps the
                    // dialog open.
                    editor.showErrorMessage(26, null, null);
                    return;
                }
            }
        }
        v.dismiss();
    }

    final ObjectPanel editor;
    final EditText width;
    final EditText height;
    final int originalWidth, originalHeight;
    SizeDialogListener(ObjectPanel editor, EditText width, EditText height, int originalWidth, int originalHeight) {
        this.editor = editor;
        this.width = width;
        this.height = height;
        this.originalWidth = originalWidth;
        this.originalHeight = originalHeight;
    }
}
