/*
 * A click listener that tells the zoom toolbar to apply its title appearance.
 */
package app.activity;

import android.view.View;

class PanelClickListener3 implements View.OnClickListener {
    PanelClickListener3(ZoomToolbar zoomToolbar) {
        this.panel = zoomToolbar;
    }

    @Override
    public void onClick(View view) {
        this.panel.applyTitleAppearance();
    }

    final ZoomToolbar panel;
}
