/*
 * Handles the buttons of a time-shift dialog: any button dismisses it, and button 0 copies the
 * sign and four picker values into the host's shift fields and shows the formatted shift on a
 * button.
 */
package app.activity;

import android.widget.Button;
import android.widget.NumberPicker;
import lib.ui.widget.DialogBuilder;

class PickerDialogListener implements DialogBuilder.ButtonClickListener {
    final MetadataTimeOption host;
    final NumberPicker[] pickers;
    final int[] values;
    final Button button;

    PickerDialogListener(MetadataTimeOption host, NumberPicker[] pickers, int[] values, Button button) {
        this.host = host;
        this.pickers = pickers;
        this.values = values;
        this.button = button;
    }

    @Override
    public void onButtonClick(DialogBuilder dialog, int buttonId) {
        dialog.dismissDialog();
        if (buttonId == 0) {
            // Focus is cleared first so a value typed into a picker's text field is committed
            // before getValue reads it.
            this.pickers[0].clearFocus();
            this.pickers[1].clearFocus();
            this.pickers[2].clearFocus();
            this.pickers[3].clearFocus();
            // The sign comes from values[0], not a picker; pickers 0 to 3 give day, hour, minute
            // and second.
            this.host.shiftSign = this.values[0];
            this.host.shiftDay = this.pickers[0].getValue();
            this.host.shiftHour = this.pickers[1].getValue();
            this.host.shiftMinute = this.pickers[2].getValue();
            this.host.shiftSecond = this.pickers[3].getValue();
            this.button.setText(this.host.formatShift(this.host.shiftSign,
                    this.host.shiftDay, this.host.shiftHour,
                    this.host.shiftMinute, this.host.shiftSecond));
        }
    }
}
