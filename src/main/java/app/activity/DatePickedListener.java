/*
 * Writes a picked date into the owner's shared calendar, one field at a time, then has the owner's
 * option show that calendar on the owner's button.
 */
package app.activity;

import java.util.Calendar;
import lib.ui.widget.DatePickerPopup;

class DatePickedListener implements DatePickerPopup.OnDateSetListener {
    final DatePickerClickListener owner;

    DatePickedListener(DatePickerClickListener owner) {
        this.owner = owner;
    }

    @Override
    
    public void onDateSet(int year, int month, int day) {
        owner.calendar.set(Calendar.YEAR, year);
        owner.calendar.set(Calendar.MONTH, month);
        owner.calendar.set(Calendar.DAY_OF_MONTH, day);
        owner.option.showDate(owner.button, owner.calendar);
    }
}
