package app.activity;

import android.view.View;
import android.widget.Button;

import java.util.Calendar;
import java.util.Date;

/**
 * Sets the shared calendar to the current time and shows it on the start button, then updates the
 * end button from the same calendar.
 */
class DateButtonListener implements View.OnClickListener {
    final MetadataEditorBuilder owner;
    final Calendar calendar;
    final Button startButton;
    final Button endButton;

    DateButtonListener(MetadataEditorBuilder owner, Calendar calendar, Button startButton, Button endButton) {
        this.owner = owner;
        this.calendar = calendar;
        this.startButton = startButton;
        this.endButton = endButton;
    }

    public void onClick(View view) {
        // Both owner calls receive the same calendar instance, now holding the current time, in
        // this order.
        calendar.setTime(new Date());
        owner.setDateText(startButton, calendar);
        owner.updateDateTime(endButton, calendar);
    }
}
