/*
 * Mirrors one number field into another through an item's lock ratio. Slot 0 of the shared array
 * holds the source value, slot 1 the target value, and a non-zero slot 2 turns the link on. When
 * the link is on, each source edit recomputes slot 1 and writes it into the target field.
 */
package app.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import app.shape.EditableItem;
import lib.ui.widget.WidgetFactory;

final class PercentTextWatcher implements TextWatcher {
    final EditText sourceField;
    final int[] values;
    final EditableItem slider;
    final EditText targetField;

    PercentTextWatcher(EditText et, int[] values, EditableItem shapeLayer, EditText targetField) {
        this.sourceField = et;
        this.values = values;
        this.slider = shapeLayer;
        this.targetField = targetField;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Empty or unparsable text falls back to the default of 0.
        int val = WidgetFactory.getIntValue(this.sourceField, 0);
        // Unchanged values are skipped, so writing the same number back does nothing.
        if (val != this.values[0]) {
            this.values[0] = val;
            if (this.values[2] != 0) {
                // The float from scaleByLockRatio is rounded to the nearest int before it is
                // stored and shown.
                this.values[1] = Math.round(this.slider.scaleByLockRatio(this.values[0], true));
                this.targetField.setText("" + this.values[1]);
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
