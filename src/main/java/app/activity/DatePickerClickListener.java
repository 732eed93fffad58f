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

	@Override // android.view.View.OnClickListener
	public void onClick(View clickView) {
		// Fields 1, 2 and 5 are YEAR, MONTH and DAY_OF_MONTH. MONTH is zero-based, so January is
		// 0.
		DatePickerPopup.show((BaseActivity) this.context, new DatePickedListener(this), this.calendar.get(1), this.calendar.get(2), this.calendar.get(5));
	}
}
