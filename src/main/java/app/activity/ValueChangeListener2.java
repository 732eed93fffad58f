/*
 * Size dialog listener that writes the new width and height, each formatted in the given unit,
 * into the holder's two input fields, then moves each field's cursor to the end of its new text.
 */
package app.activity;

import app.activity.dialogs.SizeDialog;
import app.units.UnitUtils;
import lib.ui.widget.WidgetFactory;

class ValueChangeListener2 implements SizeDialog.SizeListener {
    final SizeConfirmListener holder;

    ValueChangeListener2(SizeConfirmListener sizeConfirmListener) {
        this.holder = sizeConfirmListener;
    }

    @Override
    public void onSizeChanged(
        float width,
        float height,
        int unit) {
        this.holder.widthInput.setText(UnitUtils.formatShortValue(width, unit));
        this.holder.heightInput.setText(UnitUtils.formatShortValue(height, unit));
        WidgetFactory.moveCursorToEnd(this.holder.widthInput);
        WidgetFactory.moveCursorToEnd(this.holder.heightInput);
    }
}
