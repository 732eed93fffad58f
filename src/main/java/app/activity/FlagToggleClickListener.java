/*
 * Check box handler that sets or clears one round-corner bit flag on a RoundRectShape, then
 * redraws the given view.
 */
package app.activity;

import android.view.View;
import android.widget.CheckBox;

import app.shape.RoundRectShape;

class FlagToggleClickListener implements View.OnClickListener {
    final ControlsHost owner;
    final RoundRectShape settings;
    final View view;

    FlagToggleClickListener(ControlsHost owner, RoundRectShape settings, View view) {
        this.owner = owner;
        this.settings = settings;
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        // The flag bit comes from the clicked view's tag, and views without a tag are ignored. For
        // example, flag 2 with current value 5 gives 7 when checked and 5 when unchecked.
        Integer flag = (Integer) v.getTag();
        if (flag != null) {
            int current = this.settings.getRoundCorners();
            // The clicked view must be a CheckBox, or this cast fails.
            int result = ((CheckBox) v).isChecked()
                    ? flag | current
                    : ~flag.intValue() & current;
            this.settings.setRoundCorners(result);
            this.view.postInvalidate();
        }
    }
}
