/*
 * Click handler for a stroke-cap checkbox: it stores the box's state on the shape layer as a round
 * cap, then reports the change for the item at its position.
 */
package app.activity;

import android.view.View;
import android.widget.CheckBox;

import app.shape.EditableItem;
import app.shape.ShapeLayer;

final class CheckBoxClickListener implements View.OnClickListener {
    final ShapeLayer owner;
    final CheckBox checkBox;
    final EditPanels.EditListener callback;
    final EditableItem item;
    final int position;

    CheckBoxClickListener(ShapeLayer owner, CheckBox checkBox, EditPanels.EditListener callback, EditableItem item, int position) {

        this.owner = owner;
        this.checkBox = checkBox;
        this.callback = callback;
        this.item = item;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // The layer is updated before the callback runs, so the listener sees the new cap state.
        owner.setStrokeCapRound(checkBox.isChecked());
        // Anything the callback throws is only printed, so the click still completes.
        try {
            callback.onValueChangedAt(item, position);
        } catch (Throwable ignore) {
            ignore.printStackTrace();
        }
    }
}
