package app.activity;

import app.activity.dialogs.SizePicker;
import app.units.UnitUtils;
import lib.ui.widget.WidgetFactory;

class PairValueListener implements SizePicker.SizeListener {
    final DimensionClickListener outer;
    PairValueListener(DimensionClickListener dimensionClickListener) {
        outer = dimensionClickListener;
    }

    @Override
    public void onSizeSelected(float width, float height, int unit) {
        // A picked size clears sizes[2] and the checkbox. Both fields are then filled in the
        // chosen unit with the cursor at the end.
        outer.sizes[2] = 0;
        outer.checkBox.setChecked(false);
        outer.widthField.setText(UnitUtils.formatShortValue(width, unit));
        outer.heightField.setText(UnitUtils.formatShortValue(height, unit));
        WidgetFactory.moveCursorToEnd(outer.widthField);
        WidgetFactory.moveCursorToEnd(outer.heightField);
    }
}
