/*
 * Applies a checkbox's state to a curve shape's round line cap on each click, then asks a separate
 * stored view to redraw.
 */
package app.activity;

import android.view.View;
import android.widget.CheckBox;
import app.shape.CurveShape;

class CheckBoxClickListener4 implements View.OnClickListener {
    final ControlsHost owner;
    final CurveShape layer;
    final CheckBox checkBox;
    final View view;
    CheckBoxClickListener4(ControlsHost owner, CurveShape layer, CheckBox checkBox, View view) {
        this.owner = owner;
        this.layer = layer;
        this.checkBox = checkBox;
        this.view = view;
    }

    @Override
    public void onClick(View view) {
        this.layer.setLineCapRound(this.checkBox.isChecked());
        // The stored view, not the clicked checkbox, is redrawn so the new cap shows;
        // postInvalidate also works off the UI thread.
        this.view.postInvalidate();
    }
}
