/*
 * Receives the picked date and writes it into the owning click listener's calendar. That
 * listener's owner then redraws the button's date text from the calendar.
 */
package app.activity;

import java.util.Calendar;

import lib.ui.widget.DatePickerPopup;

class DatePickedListener2 implements DatePickerPopup.OnDateSetListener {
    final DatePickerClickListener2 owner;

    DatePickedListener2(DatePickerClickListener2 listener) {
        this.owner = listener;
    }

    @Override
    public void onDateSet(int year, int month, int day) {
        owner.calendar.set(Calendar.YEAR, year);
        // The month is stored as given, so the picker must pass Calendar's zero-based month.
        owner.calendar.set(Calendar.MONTH, month);
        owner.calendar.set(Calendar.DAY_OF_MONTH, day);
        DatePickerClickListener2 clickListener = owner;
        clickListener.owner.setDateText(clickListener.button, clickListener.calendar);
    }
}
