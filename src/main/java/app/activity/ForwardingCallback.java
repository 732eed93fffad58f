/*
 * Edit listener that forwards only indexed value changes to the editor host's applyObject; every
 * other event is ignored.
 */
package app.activity;

import app.shape.EditableItem;

import lib.ui.widget.ColorPickerDialog;

final class ForwardingCallback implements EditPanels.EditListener {

    final EditorDialogs.EditorHost target;

    ForwardingCallback(EditorDialogs.EditorHost target) {

        this.target = target;
    }

    /**
     * Empty on purpose of the interface contract: only onValueChangedAt carries work here.
     */
    @Override
    public void onValueChanged(EditableItem item) {
    }

    @Override
    public void onValueChangedAt(EditableItem item, int which) {
        target.applyObject(item, which);
    }

    @Override
    public void onSliderEvent(ColorPickerDialog slider) {

    }

    @Override
    public void onDone() {}

}
