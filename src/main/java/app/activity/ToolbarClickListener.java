/*
 * Click handler that opens the drawing panel's style menu.
 */
package app.activity;

import android.view.View;

class ToolbarClickListener implements View.OnClickListener {
    final DrawingPanel owner;

    ToolbarClickListener(DrawingPanel owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.showStyleMenu();
    }
}
