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
        // Seeds the picker from Calendar fields 11 (HOUR_OF_DAY, 24-hour), 12 (MINUTE) and 13
        // (SECOND).
        TimePickerHelper.show(this.owner.context, new DateTimePickListener(this), this.calendar.get(11), this.calendar.get(12), this.calendar.get(13));
    }
}
