/*
 * Click handler that inverts the warp's left-to-right flag on the options panel's editor, swaps
 * the direction button icon to match the new value, and posts a redraw.
 */
package app.shape;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.View;

import cook.myphoto.editor.R;
import app.language.LocaleManager;

/**
 * Toggles the warp direction between left-to-right and right-to-left.
 */
class FlipListener implements View.OnClickListener {
	final WarpPanel.WarpOptionsPanel holder;
	final Context context;
	final ColorStateList tint;

	FlipListener(WarpPanel.WarpOptionsPanel _holder, Context _context, ColorStateList _tint) {
		holder = _holder;
		context = _context;
		tint = _tint;
	}

	@Override
	public void onClick(View v) {
		boolean b = !holder.editor.getWarp().isShapeLtr();
		// The icon follows the new value: ic_ltr when the warp becomes left-to-right, ic_rtl
		// otherwise.
		holder.directionButton.setImageDrawable(LocaleManager.getTintedDrawable(context, b ? R.drawable.ic_ltr : R.drawable.ic_rtl,tint));
		holder.editor.getWarp().setShapeLtr(b);
		holder.editor.postInvalidate();
	}
}
