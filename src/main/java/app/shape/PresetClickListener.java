/*
 * Click handler for a shape preset: it always closes the popup, and unless the reset flag is set
 * it marks the preset selected in the panel, applies it to the warp and redraws.
 */
package app.shape;

import android.view.View;

import lib.ui.widget.PopupPanel;

class PresetClickListener implements View.OnClickListener {
	final WarpPanel.WarpOptionsPanel holder;
	final PopupPanel dialog;
	final boolean resetWarp;
	final String preset;

	PresetClickListener(WarpPanel.WarpOptionsPanel _holder, PopupPanel _dialog, boolean _resetWarp, String _preset) {
		holder = _holder;
		dialog = _dialog;
		resetWarp = _resetWarp;
		preset = _preset;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		if (!resetWarp) {
			holder.selectShape(preset);
			holder.editor.getWarp().setShape(preset);
			holder.editor.postInvalidate();
		}
	}
}
