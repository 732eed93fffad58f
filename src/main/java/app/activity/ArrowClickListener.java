/*
 * Moves an editable item by a fixed step on each click, with the direction taken from the clicked
 * view's tag. It then reports the item and its index to the edit listener. Anything the listener
 * throws is printed and swallowed.
 */
package app.activity;

import android.view.View;
import app.shape.EditableItem;

/**
 * Moves the item one step per click; the view's Integer tag 0 to 3 is up, down, left or right.
 */
final class ArrowClickListener implements View.OnClickListener {
    final float step;
    final EditableItem item;
    final EditPanels.EditListener listener;
    final int index;

    ArrowClickListener(float step, EditableItem item, EditPanels.EditListener listener, int index) {
        this.step = step;
        this.item = item;
        this.listener = listener;
        this.index = index;
    }

    @Override
    public void onClick(View view) {
        // The tag must be an Integer. For example, tag 2 with a step of 5 gives dx -5 and dy 0,
        // and any tag outside 0 to 3 moves nothing.
        int direction = (Integer) view.getTag();
        float dx = direction == 2 ? -this.step : direction == 3 ? this.step : 0;
        float dy = direction == 0 ? -this.step : direction == 1 ? this.step : 0;
        this.item.offsetBy(dx, dy);
        try {
            this.listener.onValueChangedAt(this.item, this.index);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }
}
