package app.activity;

import android.view.View;

class ShowClickListener implements View.OnClickListener {
	final FilterPanel this$0;

	ShowClickListener(FilterPanel p) {
		this$0 = p;
	}

	@Override
	public void onClick(View v) {
		// Every click forwards to FilterPanel.access$4200 with true.
		FilterPanel.access$4200(this$0,true);
	}
}
