/*
 * Click handler that flips the warp's left-to-right flag on the panel's editor, shows the icon for
 * the new state and requests a redraw.
 */
package app.shape;

import android.content.Context;
import android.view.View;

import app.language.LocaleManager;
import cook.myphoto.editor.R;

// Listener for toggling the warp direction and updating its icon.
class DirectionToggleListener implements View.OnClickListener {
    final WarpPanel.WarpSizePanel owner;
    final Context context;

    DirectionToggleListener(WarpPanel.WarpSizePanel panel, Context appContext) {
        owner = panel;
        context = appContext;
    }

    @Override
    public void onClick(View view) {
        boolean flipped = !owner.editor.getWarp().isLtr();
        // flipped is the new value, so true shows ic_ltr.
        int iconId = flipped ? R.drawable.ic_ltr : R.drawable.ic_rtl;
        owner.directionButton.setImageDrawable(LocaleManager.getDrawable(context, iconId));
        owner.editor.getWarp().setLtr(flipped);
        owner.editor.postInvalidate();
    }
}
