/*
 * Opens a time picker seeded from a Calendar; TimeSetListener gets this listener so it can reach
 * the calendar, the button and the owner.
 */
package app.activity;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import java.util.Calendar;

import lib.ui.widget.TimePickerHelper;

class TimePickerClickListener
implements View.OnClickListener {
    final Button button;
    /**
     * Only read here, so opening the picker leaves the calendar unchanged.
     */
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
        // The context must be a BaseActivity. Hour of day, minute and second seed the picker.
        TimePickerHelper.show((BaseActivity)this.context, new TimeSetListener(this), this.calendar.get(Calendar.HOUR_OF_DAY), this.calendar.get(Calendar.MINUTE), this.calendar.get(Calendar.SECOND));
    }
}
