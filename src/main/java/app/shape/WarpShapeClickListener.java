/*
 * Applies a fixed shape name from the options panel. It highlights the matching button, stores the
 * name on the editor's warp and schedules a redraw.
 */
package app.shape;

import android.view.View;

class WarpShapeClickListener implements View.OnClickListener {

    final WarpPanel.WarpOptionsPanel owner;
    final String inp;

    WarpShapeClickListener(WarpPanel.WarpOptionsPanel warpOptionsPanel, String input) {
        this.owner = warpOptionsPanel;
        this.inp = input;
    }

    @Override
    public void onClick(View v) {
        owner.selectShape(inp);
        owner.editor.getWarp().setShape(inp);
        owner.editor.postInvalidate();
    }
}
