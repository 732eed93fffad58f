/*
 * Hides the drawing panel's secondary bar on any click, regardless of which view was clicked.
 */
package app.activity;

import android.view.View;

class HideClickListener implements View.OnClickListener {
    final DrawingPanel this$0;

    HideClickListener(DrawingPanel p) {
        this.this$0 = p;
    }

    @Override
    public void onClick(View v) {
        this$0.setSecondaryBarVisible(false);
    }
}
