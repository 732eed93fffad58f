/*
 * Click listener that opens a date-picker popup preset to the year, month and day held in the
 * given Calendar; a DatePickedListener built from this listener receives the choice.
 */
package app.activity;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import lib.ui.widget.DatePickerPopup;

import java.util.Calendar;

class DatePickerClickListener implements View.OnClickListener {
	final MetadataTimeOption option;
	final Button button;
	final Calendar calendar;
	final Context context;

	DatePickerClickListener(MetadataTimeOption outer, Context context, Calendar calendar, Button button) {
		this.option = outer;
		this.context = context;
		this.calendar = calendar;
		this.button = button;
	}

	/**
	 * The context must be a BaseActivity, or the cast throws ClassCastException.
	 */
	@Override // android.view.View.OnClickListener
	public void onClick(View clickView) {
		// MONTH is zero-based, so January is
		// 0.
		DatePickerPopup.show((BaseActivity) this.context, new DatePickedListener(this), this.calendar.get(Calendar.YEAR), this.calendar.get(Calendar.MONTH), this.calendar.get(Calendar.DAY_OF_MONTH));
	}
}
