/*
 * Move dialog handler: on button 0 it reads the new X and Y, offsets the target by their
 * difference from the starting position, and notifies the edit listener twice; every button closes
 * the dialog.
 */
package app.activity;

import android.widget.EditText;

import app.shape.EditableItem;
import lib.ui.widget.DialogBuilder;
import lib.ui.widget.WidgetFactory;

final class MoveConfirmListener implements DialogBuilder.ButtonClickListener {
    final EditText xField; final EditText yField; final float startX; final float startY; final EditableItem target; final EditPanels.EditListener listener; final int index;
    MoveConfirmListener(EditText xField, EditText yField, float startX, float startY, EditableItem target, EditPanels.EditListener listener, int index) { this.xField = xField; this.yField = yField; this.startX = startX; this.startY = startY; this.target = target; this.listener = listener; this.index = index; }
    @Override public void onButtonClick(DialogBuilder builder, int which) {
        if (which == 0) {
            // Field values are read with 0 passed as the fallback argument.
            int x = WidgetFactory.getIntValue(xField, 0);
            int y = WidgetFactory.getIntValue(yField, 0);
            float newX = x;
            // Nothing moves or fires unless a coordinate changed: starting at (10, 20) and
            // entering (15, 20) offsets by (5, 0).
            if (newX != startX || y != startY) {
                target.offsetBy(newX - startX, y - startY);
                // Each notification has its own try, so a failure in the indexed callback still
                // lets the general one run.
                try { listener.onValueChangedAt(target, index); } catch (Throwable t) { t.printStackTrace(); }
                try { listener.onValueChanged(target); } catch (Throwable t) { t.printStackTrace(); }
            }
        }
        // Reached on every path, so cancel and confirm both close the dialog.
        builder.dismissDialog();
    }
}
