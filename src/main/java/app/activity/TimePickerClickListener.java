package app.activity;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import java.util.Calendar;

import lib.ui.widget.TimePickerHelper;

class TimePickerClickListener
implements View.OnClickListener {
    final Button button;
    final Calendar calendar;
    final Context context;
    final MetadataTimeOption owner;

    TimePickerClickListener(MetadataTimeOption metadataTimeOption, Context context, Calendar calendar, Button button) {
        this.owner = metadataTimeOption;
        this.context = context;
        this.calendar = calendar;
        this.button = button;
    }

    public void onClick(View view) {
        // The context must be a BaseActivity. Calendar fields 11, 12 and 13 are hour of day,
        // minute and second, and they seed the picker.
        TimePickerHelper.show((BaseActivity)this.context, new TimeSetListener(this), this.calendar.get(11), this.calendar.get(12), this.calendar.get(13));
    }
}
