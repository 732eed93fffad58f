/*
 * Moves the toolbar to its next item on each click, wrapping round after the last.
 */
package app.activity;

import android.view.View;

class CycleClickListener implements View.OnClickListener {
    final BottomToolbar toolbar;

    CycleClickListener(BottomToolbar toolbar) {
        this.toolbar = toolbar;
    }

    @Override
    public void onClick(View v) {
        // An empty list would make the modulo below divide by zero, so the click is ignored.
        if (this.toolbar.items.size() <= 0) {
            return;
        }
        // With three items and index 2, the next index is (2 + 1) % 3 = 0.
        this.toolbar.index = (this.toolbar.index + 1) % this.toolbar.items.size();
        this.toolbar.updateCurrentTab();
    }
}
