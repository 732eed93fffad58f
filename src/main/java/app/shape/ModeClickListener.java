package app.shape;

import android.view.View;

/**
 * Cycles the glyph tilt of the shape page, then refreshes the page.
 */
class ModeClickListener implements View.OnClickListener {
    final WarpPanel.WarpOptionsPanel owner;

    ModeClickListener(WarpPanel.WarpOptionsPanel panel) {
        owner = panel;
    }

    @Override
    public void onClick(View view) {
        int current = owner.editor.getWarp().getShapeTilt();
        // 1 -> 2, 2 -> 0, anything else -> 1
        int next = current == 1 ? 2 : (current == 2 ? 0 : 1);
        owner.editor.getWarp().setShapeTilt(next);
        owner.editor.postInvalidate();
        owner.refresh();
    }
}
