/*
 * Hides the shape tool's brush layout on any click, whatever view was tapped.
 */
package app.activity;

import android.view.View;

class BrushHideListener implements View.OnClickListener {
	final ShapeToolView this$0;

	BrushHideListener(ShapeToolView p) {
		this.this$0 = p;
	}

	@Override
	public void onClick(View v) {
		this$0.setBrushLayoutVisible(false);
	}
}
