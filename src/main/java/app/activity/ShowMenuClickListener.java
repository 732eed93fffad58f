/*
 * Shows the drawing panel's menu whenever the attached view is clicked.
 */
package app.activity;

import android.view.View;

class ShowMenuClickListener
implements View.OnClickListener {
    final DrawingPanel owner;

    ShowMenuClickListener(DrawingPanel drawingPanel) {
        this.owner = drawingPanel;
    }

    public void onClick(View view) {
        this.owner.showMenu();
    }
}
