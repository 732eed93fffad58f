/*
 * When the task dialog reports done, opens the font picker for the stored activity, font entry and
 * label. The same selection callback is passed through, and the finished dialog is not used.
 */
package app.activity;

import app.shape.FontEntry;
import lib.ui.widget.TaskDialog;

final class ConfirmActionListener2 implements TaskDialog.OnDoneListener {
    final BaseActivity activity;
    final FontEntry layer;
    final String label;
    final FontManager.FontSelectListener callback;

    ConfirmActionListener2(BaseActivity activity, FontEntry entry, String text, FontManager.FontSelectListener listener) {
        this.activity = activity;
        this.layer = entry;
        this.label = text;
        this.callback = listener;
    }

    @Override
    public void onDone(TaskDialog dialog) {
        FontManager.showPicker(this.activity, this.layer, this.label, this.callback);
    }
}
