/*
 * Writes a size chosen in the size dialog back into the owner's width and height fields.
 */
package app.activity;

import app.activity.dialogs.SizeDialogs;
import lib.ui.widget.WidgetFactory;

class DualValueUpdater implements SizeDialogs.SizeListener {
    final SizeInputClickListener owner;

    DualValueUpdater(SizeInputClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onSizeChanged(int w, int h) {
        this.owner.widthInput.setText("" + w);
        this.owner.heightInput.setText("" + h);
        // The cursor is moved to the end of both fields after the text is replaced, so further
        // typing appends to the new numbers.
        WidgetFactory.moveCursorToEnd(this.owner.widthInput);
        WidgetFactory.moveCursorToEnd(this.owner.heightInput);
    }
}
