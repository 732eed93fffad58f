/*
 * Click handler that delegates to AdjusterPanel.goToPage with a step of -1 and keeps no state
 * beyond its panel.
 */
package app.activity;

import android.view.View;

class CancelClickListener2 implements View.OnClickListener {
	final AdjusterPanel owner;
	
	CancelClickListener2(AdjusterPanel paramAdjusterPanel) {
		this.owner = paramAdjusterPanel;
	}


	@Override
	public void onClick(View paramView) {
		// Goes back one page.
		owner.goToPage(-1);
	}
}
