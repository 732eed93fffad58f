/*
 * Wraps a DatePicker set to the given date in a DialogBuilder. SetClick closes the dialog on any
 * button, and passes the picker's date to the listener only for button 0.
 */
package lib.ui.widget;

import android.content.Context;
import android.widget.DatePicker;

import app.language.LocaleManager;

/**
 * A date picker dialog. Months count from 0, as in Calendar.
 */
public class DatePickerPopup {

    public interface OnDateSetListener {
        void onDateSet(int year, int month, int day);
    }

    public static void show(Context context, OnDateSetListener listener, int year, int month, int day) {
        DatePicker picker = new DatePicker(context);
        picker.updateDate(year, month, day);
        DialogBuilder dialog = new DialogBuilder(context);
        // Only buttons 0 and 2 get text; LocaleManager looks up both strings by number.
        dialog.setButtonText(0, LocaleManager.getString2(context, 47));
        dialog.setButtonText(2, LocaleManager.getString2(context, 50));
        dialog.setClickListener(new SetClick(picker, listener));
        dialog.setCustomView(picker);
        dialog.show();
    }

    private static class SetClick implements DialogBuilder.ButtonClickListener {
        private final DatePicker picker;
        private final OnDateSetListener listener;

        SetClick(DatePicker picker, OnDateSetListener listener) {
            this.picker = picker;
            this.listener = listener;
        }

        @Override
        public void onButtonClick(DialogBuilder dialog, int which) {
            // The dialog closes before the date is reported, for either button.
            dialog.dismissDialog();
            // Button 0 sets the date; the other button only closes.
            if (which == 0) {
                // Clearing focus ends any edit in the picker's fields before their values are
                // read.
                this.picker.clearFocus();
                // getMonth counts from 0, so March arrives as 2.
                this.listener.onDateSet(this.picker.getYear(), this.picker.getMonth(), this.picker.getDayOfMonth());
            }
        }
    }
}
