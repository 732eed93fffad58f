/*
 * Sets a shared Calendar to the current moment and shows its date on one button and its time on
 * the other.
 */
package app.activity;

import android.view.View;
import android.widget.Button;

import java.util.Calendar;
import java.util.Date;

class DateClickListener
implements View.OnClickListener {
    final Calendar calendar;
    final Button endButton;
    final MetadataTimeOption owner;
    final Button startButton;

    DateClickListener(MetadataTimeOption metadataTimeOption, Calendar calendar, Button button, Button button2) {
        this.owner = metadataTimeOption;
        this.calendar = calendar;
        this.startButton = button;
        this.endButton = button2;
    }

    public void onClick(View view) {
        // Both buttons are filled from this one reset calendar, so they show the same instant; the
        // calendar's earlier value is lost.
        this.calendar.setTime(new Date());
        this.owner.showDate(this.startButton, this.calendar);
        this.owner.showTime(this.endButton, this.calendar);
    }
}
