/*
 * Opens a time picker seeded from the calendar and hands the result to DateTimePickListener. The
 * button isn't used here; that listener receives this object and can reach both the button and the
 * calendar.
 */
package app.activity;

import android.view.View;
import android.widget.Button;

import java.util.Calendar;

import lib.ui.widget.TimePickerHelper;

class TimePickerClickListener2 implements View.OnClickListener {
    final MetadataEditorBuilder owner;
    final Calendar calendar;
    final Button button;

    TimePickerClickListener2(MetadataEditorBuilder owner, Calendar calendar, Button button) {
        this.owner = owner;
        this.calendar = calendar;
        this.button = button;
    }

    @Override
    public void onClick(View view) {
        // Seeds the picker from the hour of day (24-hour), minute and second.
        TimePickerHelper.show(this.owner.context, new DateTimePickListener(this), this.calendar.get(Calendar.HOUR_OF_DAY), this.calendar.get(Calendar.MINUTE), this.calendar.get(Calendar.SECOND));
    }
}
