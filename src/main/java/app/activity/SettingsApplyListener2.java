package app.activity;

import android.view.View;
import android.widget.Button;

/**
 * Opens the magnifier size picker; the picked size goes to sizeHolder and the button's text.
 */
class SettingsApplyListener2 implements View.OnClickListener {
    final SettingsActivity activity;
    final Button button;
    final int[] sizeHolder;

    SettingsApplyListener2(SettingsActivity activity, Button button, int[] sizeHolder) {
        this.activity = activity;
        this.button = button;
        this.sizeHolder = sizeHolder;
    }

    @Override
    public void onClick(View view) {
        activity.showSizePicker(button, sizeHolder);
    }
}
