/*
 * A click collapses the drawing panel's overlay panel, passing false to hideOverlayPanel.
 */
package app.activity;

import android.view.View;

class CollapseClickListener implements View.OnClickListener {
    final DrawingPanel owner;
    CollapseClickListener(DrawingPanel owner) {

        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.hideOverlayPanel(false);
    }
}
