/*
 * Writes a picked hour, minute and second into the calendar owned by the click listener, leaving
 * its date fields alone. It then asks the owner to show the updated value on that listener's
 * button.
 */
package app.activity;

import java.util.Calendar;
import lib.ui.widget.TimePickerHelper;

class DateTimePickListener implements TimePickerHelper.OnTimeSetListener {
	final TimePickerClickListener2 clickListener;
	
	DateTimePickListener(TimePickerClickListener2 clickListener) {
		this.clickListener=clickListener;
	}
	@Override public void onTimeSet(int hour, int min, int sec) {
	     // The calendar is changed in place, so the click listener sees the new time as well.
	     clickListener.calendar.set(Calendar.HOUR_OF_DAY,hour);
	     clickListener.calendar.set(Calendar.MINUTE,min);
	     clickListener.calendar.set(Calendar.SECOND,sec);
	     clickListener.owner.updateDateTime(clickListener.button,clickListener.calendar);	
	}
}
