/*
 * Opens the owning ColorLevelPanel's popup menu on every tap of the view.
 */
package app.activity;

import android.view.View;

class PanelClickListener4 implements View.OnClickListener {
    final ColorLevelPanel owner;

    PanelClickListener4(ColorLevelPanel owner) {
        this.owner = owner;
    }
    
    @Override
    public void onClick(View v) {
        owner.showPopupMenu();
    }

}
