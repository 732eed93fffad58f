/*
 * Click handler for corner-mode buttons. The clicked view's Integer tag becomes the PolygonShape's
 * round mode, the preview view is redrawn, and each button is selected only when its tagIds entry
 * equals that tag.
 */
package app.activity;

import android.view.View;
import android.widget.ImageButton;

import app.shape.PolygonShape;

class TagSelectListener implements View.OnClickListener {
    final int[] tagIds;
    final View tickView;
    final PolygonShape filter;
    final ImageButton[] btns;
    final ControlsHost owner;

    TagSelectListener(
            ControlsHost dialogs, PolygonShape filter, View tickView, int[] tagIds, ImageButton[] btns) {
        this.owner = dialogs;
        this.filter = filter;
        this.tickView = tickView;
        this.tagIds = tagIds;
        this.btns = btns;
    }

    @Override
    public void onClick(View btn) {
        Integer n = (Integer) btn.getTag();
        // A view without a tag is ignored.
        if (n != null) {
            int corner = n;
            filter.setRoundMode(corner);
            tickView.postInvalidate();

            for (int i = 0; i < tagIds.length; i++) {
                btns[i].setSelected(tagIds[i] == corner);
            }
        }
    }
}
