/*
 * When the size dialog reports a new size, writes the width and height, formatted for the given
 * unit, into the two fields of the confirm listener.
 */
package app.activity;

import app.activity.dialogs.SizeDialog;
import app.units.UnitUtils;
import lib.ui.widget.WidgetFactory;

class SizeLabelUpdater implements SizeDialog.SizeListener {
    final SizeConfirmClickListener labels;

    SizeLabelUpdater(SizeConfirmClickListener sizeConfirmClickListener) {
        this.labels = sizeConfirmClickListener;
    }

    @Override
    public void onSizeChanged(float f, float f2, int i) {
        this.labels.widthField.setText(UnitUtils.formatShortValue(f, i));
        this.labels.heightField.setText(UnitUtils.formatShortValue(f2, i));
        // Cursors move to the end after setText, so further typing continues from the end of the
        // new value.
        WidgetFactory.moveCursorToEnd(this.labels.widthField);
        WidgetFactory.moveCursorToEnd(this.labels.heightField);
    }
}
