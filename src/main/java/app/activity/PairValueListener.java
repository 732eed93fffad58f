/*
 * Takes a width and height from the size dialog and writes them, formatted in the chosen unit,
 * into the owner's two text fields. It first clears sizes[2] and unchecks the box, and afterwards
 * puts each field's cursor at its end.
 */
package app.activity;

import app.activity.dialogs.SizeDialog;
import app.units.UnitUtils;
import lib.ui.widget.WidgetFactory;

class PairValueListener implements SizeDialog.SizeListener {
    final DimensionClickListener outer;
    PairValueListener(DimensionClickListener dimensionClickListener) {
        outer = dimensionClickListener;
    }

    @Override
    public void onSizeChanged(float width, float height, int unit) {
        outer.sizes[2] = 0;
        outer.checkBox.setChecked(false);
        outer.widthField.setText(UnitUtils.formatShortValue(width, unit));
        outer.heightField.setText(UnitUtils.formatShortValue(height, unit));
        WidgetFactory.moveCursorToEnd(outer.widthField);
        WidgetFactory.moveCursorToEnd(outer.heightField);
    }
}
