/*
 * Makes the color curve editor's histogram visible on any click of the attached view.
 */
package app.activity;

import android.view.View;

class EnableOnClickListener implements View.OnClickListener {
	final ColorCurveEditor owner;

	EnableOnClickListener(ColorCurveEditor editor) {
		owner = editor;
	}

	@Override
	public void onClick(View view) {
		owner.setHistogramVisible(true);
	}
}
