/*
 * Number picker listener that runs the stored action on every value change, ignoring the old and
 * new values.
 */
package app.activity;

import android.widget.NumberPicker;

class ValueChangeRunner implements NumberPicker.OnValueChangeListener {

    final MetadataTimeOption picker;
    final Runnable action;

    ValueChangeRunner(MetadataTimeOption picker, Runnable action) {
        this.picker = picker;
        this.action = action;
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        action.run();
    }
}
