package app.activity;

import android.widget.Button;

/**
 * Opens the magnifier size picker, as ButtonClickListener6 does; the picked size goes to
 * sizeHolder and the button's text.
 */
class SettingsApplyListener2 extends ButtonClickListener6 {

    SettingsApplyListener2(SettingsActivity activity, Button button, int[] sizeHolder) {
        super(activity, button, sizeHolder);
    }
}
