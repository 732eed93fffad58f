package app.activity;

import java.util.Calendar;

import lib.ui.widget.TimePickerHelper;

/**
 * Puts the picked time into the calendar of the time button and shows it there.
 */
class TimeSetListener implements TimePickerHelper.OnTimeSetListener {
    final TimePickerClickListener owner;

    TimeSetListener(TimePickerClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onTimeSet(int hour, int minute, int second) {
        owner.calendar.set(Calendar.HOUR_OF_DAY, hour);
        owner.calendar.set(Calendar.MINUTE, minute);
        owner.calendar.set(Calendar.SECOND, second);
        owner.owner.showTime(owner.button, owner.calendar);
    }
}
