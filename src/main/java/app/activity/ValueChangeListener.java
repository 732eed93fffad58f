/*
 * Receives a size from a size dialog and writes width and height into the holder's fields,
 * formatted for the given unit format. It then leaves each cursor at the end of its text.
 */
package app.activity;

import app.activity.dialogs.SizeDialog;
import app.units.UnitUtils;
import lib.ui.widget.WidgetFactory;

class ValueChangeListener implements SizeDialog.SizeListener {
    final SizeFields holder;
    ValueChangeListener(SizeFields holder) {
        this.holder = holder;
    }

    @Override
    public void onSizeChanged(float w, float h, int fmt) {
        holder.widthText.setText(UnitUtils.formatShortValue(w, fmt));
        holder.heightText.setText(UnitUtils.formatShortValue(h, fmt));
        WidgetFactory.moveCursorToEnd(holder.widthText);
        WidgetFactory.moveCursorToEnd(holder.heightText);
    }
}
