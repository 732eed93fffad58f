/*
 * Writes a new width and height into the holder's two fields as decimal text and moves each
 * field's cursor to its end.
 */
package app.activity;

import app.activity.dialogs.SizeDialogs;
import lib.ui.widget.WidgetFactory;

class SizeChangeListener3 implements SizeDialogs.SizeListener {
    SizeChangeListener3(SizeInputListener widgetSet) {
        this.holder = widgetSet;
    }
    final SizeInputListener  holder;
    @Override
    public void onSizeChanged(int width, int height) {
        holder.widthField.setText("" + width);
        holder.heightField.setText("" + height);
        WidgetFactory.moveCursorToEnd(holder.widthField);
        WidgetFactory.moveCursorToEnd(holder.heightField);
    }
}
