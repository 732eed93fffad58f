/*
 * Click handler that inverts the warp's clockwise flag on the options panel's editor, swaps the
 * rotation button icon to match the new value, and posts a redraw.
 */
package app.shape;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.View;

import cook.myphoto.editor.R;
import app.language.LocaleManager;

/**
 * Toggles the warp rotation between clockwise and counter-clockwise.
 */
class RotateListener implements View.OnClickListener {
	final WarpPanel.WarpOptionsPanel holder;
	final Context context;
	final ColorStateList tint;

	RotateListener(WarpPanel.WarpOptionsPanel _holder, Context _context, ColorStateList _tint) {
		holder = _holder;
		context = _context;
		tint = _tint;
	}

	@Override
	public void onClick(View v) {
		boolean b = !holder.editor.getWarp().isClockwise();
		// The icon follows the new value: ic_cw when the warp becomes clockwise, ic_ccw otherwise.
		holder.rotationButton.setImageDrawable(LocaleManager.getTintedDrawable(context, b ? R.drawable.ic_cw : R.drawable.ic_ccw, tint));
		holder.editor.getWarp().setClockwise(b);
		holder.editor.postInvalidate();
	}
}
