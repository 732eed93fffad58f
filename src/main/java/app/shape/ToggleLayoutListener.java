/*
 * Click handler that rebuilds the knob controls in the left and right panels for the crop view
 * through ToolPanel.buildKnobControls; the clicked view itself is not used.
 */
package app.shape;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

final class ToggleLayoutListener implements View.OnClickListener {
	final LinearLayout leftPanel;
	final LinearLayout rightPanel;
	final Context context;
	final CropView view;

	ToggleLayoutListener(Context _context, LinearLayout _leftPanel, LinearLayout _rightPanel, CropView _view) {
		context = _context;
		leftPanel = _leftPanel;
		rightPanel = _rightPanel;
		view = _view;
	}

	@Override
	public void onClick(final View v) {
		ToolPanel.buildKnobControls(context, leftPanel, rightPanel, view);
	}
}
