/*
 * Shows a dialog with a 24-hour TimePicker and a seconds NumberPicker stacked vertically, preset
 * to the given hour, minute and second, and reports the chosen time to a listener. show builds the
 * two pickers and their layout, labels buttons 0 and 2 through LocaleManager.getString2, and hands
 * both pickers to a SetClick. SetClick reads the pickers only when the dialog reports a click, so
 * the values passed on are the ones on screen at that moment.
 */
package lib.ui.widget;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TimePicker;

import app.language.LocaleManager;

/**
 * A 24-hour time picker dialog with seconds.
 */
public class TimePickerHelper {

    /**
     * Receives hour 0 to 23, minute 0 to 59 and second 0 to 59, read straight from the pickers.
     */
    public interface OnTimeSetListener {
        void onTimeSet(int hour, int minute, int second);
    }

    public static void show(Context context, OnTimeSetListener listener, int hour, int minute, int second) {
        TimePicker picker = new TimePicker(context);
        picker.setIs24HourView(true);
        // setHour takes 0 to 23 whether or not the view is 24-hour, so hour is passed through
        // unchanged.
        picker.setHour(hour);
        picker.setMinute(minute);
        NumberPicker seconds = new NumberPicker(context);
        seconds.setMinValue(0);
        // Seconds run 0 to 59, the same range that onTimeSet hands on.
        seconds.setMaxValue(59);
        seconds.setValue(second);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(picker);
        layout.addView(seconds);
        DialogBuilder dialog = new DialogBuilder(context);
        dialog.setButtonText(0, LocaleManager.getString2(context, 47));
        dialog.setButtonText(2, LocaleManager.getString2(context, 50));
        dialog.setClickListener(new SetClick(picker, seconds, listener));
        dialog.setCustomView(layout);
        dialog.show();
    }

    private static class SetClick implements DialogBuilder.ButtonClickListener {
        private final TimePicker picker;
        private final NumberPicker seconds;
        private final OnTimeSetListener listener;

        SetClick(TimePicker picker, NumberPicker seconds, OnTimeSetListener listener) {
            this.picker = picker;
            this.seconds = seconds;
            this.listener = listener;
        }

        @Override
        public void onButtonClick(DialogBuilder dialog, int which) {
            // The dialog closes on any button before anything is reported.
            dialog.dismissDialog();
            // Button 0 sets the time; the other button only closes.
            if (which == 0) {
                this.listener.onTimeSet(this.picker.getHour(), this.picker.getMinute(), this.seconds.getValue());
            }
        }
    }
}
