/*
 * On each click, copies the check box's checked state into the shape layer's round line cap
 * setting, then reports the change for the stored item and position.
 */
package app.activity;

import android.view.View;
import android.widget.CheckBox;

import app.shape.EditableItem;
import app.shape.ShapeLayer;

final class CheckBoxClickListener3 implements View.OnClickListener {
    final ShapeLayer layer;
    final CheckBox checkBox;
    final EditPanels.EditListener listener;
    final EditableItem item;
    final int position;

    CheckBoxClickListener3(ShapeLayer layer, CheckBox cb, EditPanels.EditListener listener, EditableItem item, int position) {
        this.layer = layer;
        this.checkBox = cb;
        this.listener = listener;
        this.item = item;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        this.layer.setLineCapRound(this.checkBox.isChecked());
        try {
            // If the listener throws, the error is printed and swallowed, so the cap change stays
            // applied.
            this.listener.onValueChangedAt(this.item, this.position);
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }
}
