package app.activity;

import android.view.View;

class ClearFilterClickListener implements View.OnClickListener {
	final DrawingPanel panel;

	ClearFilterClickListener(DrawingPanel panel) {
		this.panel = panel;
	}

	@Override
	public void onClick(View view) {
		// Applying null clears the panel's filter.
		panel.applyFilter(null);
	}
}
