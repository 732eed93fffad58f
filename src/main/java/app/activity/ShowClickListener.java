package app.activity;

import android.view.View;

class ShowClickListener implements View.OnClickListener {
	final FilterPanel this$0;

	ShowClickListener(FilterPanel p) {
		this$0 = p;
	}

	@Override
	public void onClick(View v) {
		// Every click calls updateScrollVisibility with true.
		this$0.updateScrollVisibility(true);
	}
}
