/*
 * Click handler that steps the editor's warp tilt through three values, then redraws the editor
 * and refreshes the panel.
 */
package app.shape;

import android.view.View;

// Listener for cycling through the warp modes 0/1/2.
class WarpCycleListener implements View.OnClickListener {
    final WarpPanel.WarpSizePanel owner;

    WarpCycleListener(WarpPanel.WarpSizePanel panel) {
        owner = panel;
    }

    @Override
    public void onClick(View view) {
        int current = owner.editor.getWarp().getTilt();
        // 1 -> 2, 2 -> 0, anything else -> 1
        int next = current == 1 ? 2 : (current == 2 ? 0 : 1);
        owner.editor.getWarp().setTilt(next);
        owner.editor.postInvalidate();
        owner.refresh();
    }
}
