package app.activity;

import android.view.View;

class CancelClickListener2 implements View.OnClickListener {
	final AdjusterPanel owner;
	
	CancelClickListener2(AdjusterPanel paramAdjusterPanel) {
		this.owner = paramAdjusterPanel;
	}


	@Override
	public void onClick(View paramView) {
		// Passes -1 to goToPageOf as the page.
		AdjusterPanel.goToPageOf(owner, -1);
	}
}
