/*
 * Long-click listener whose consumed result is whatever the bottom toolbar's showTabMenu returns.
 */
package app.activity;

import android.view.View;

class LongClickHandler implements View.OnLongClickListener {

    final BottomToolbar owner;

    LongClickHandler(BottomToolbar owner) {
        this.owner = owner;
    }

    @Override
    public boolean onLongClick(View v) {
        return owner.showTabMenu();
    }
}
