/*
 * Click listener that opens a date picker seeded with the calendar's current year, month and day,
 * and hands itself to the picked-date callback.
 */
package app.activity;

import android.view.View;
import android.widget.Button;

import java.util.Calendar;

import lib.ui.widget.DatePickerPopup;

class DatePickerClickListener2 implements View.OnClickListener {
    final MetadataEditorBuilder owner;
    final Calendar calendar;
    final Button button;

    DatePickerClickListener2(MetadataEditorBuilder owner, Calendar calendar, Button button) {
        this.owner = owner;
        this.calendar = calendar;
        this.button = button;
    }

    @Override
    public void onClick(View v) {
        // Calendar.MONTH is zero-based, so January reaches the picker as 0.
        DatePickerPopup.show(owner.context, new DatePickedListener2(this), calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
    }
}
