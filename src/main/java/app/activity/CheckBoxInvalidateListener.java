/*
 * On click, copies a check box's state into a line shape's round-cap setting, then asks a stroke
 * preview view to redraw.
 */
package app.activity;

import android.view.View;
import android.widget.CheckBox;

import app.shape.LineShapeBase;

class CheckBoxInvalidateListener implements View.OnClickListener {
    final LineShapeBase shape;
    final View strokeView;
    final CheckBox checkBox;
    final ControlsHost presenter;

    CheckBoxInvalidateListener(ControlsHost objectMenuPresenter, LineShapeBase lineShapeBase, CheckBox checkBox, View view) {
        this.presenter = objectMenuPresenter;
        this.shape = lineShapeBase;
        this.checkBox = checkBox;
        this.strokeView = view;
    }

    @Override
    public void onClick(View view) {
        this.shape.setLineCapRound(this.checkBox.isChecked());
        // postInvalidate schedules the redraw, so the preview shows the new cap on its next draw
        // pass.
        this.strokeView.postInvalidate();
    }
}
