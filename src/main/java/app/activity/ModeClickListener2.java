package app.activity;

import android.view.View;

/**
 * Every click goes forward one page.
 */
class ModeClickListener2 implements View.OnClickListener {
	final AdjusterPanel panel;

	ModeClickListener2(AdjusterPanel panel) {
		this.panel = panel;
	}

	@Override
	public void onClick(View view) {
		panel.goToPage(1);
	}
}
