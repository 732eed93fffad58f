/*
 * Forwards a tap to the main activity's menu handler, using the fixed index this listener was
 * built with.
 */
package app.activity;

import android.view.View;

class MainActivityClickListener implements View.OnClickListener {
    final MainActivity activity;
    final int index;

    MainActivityClickListener(MainActivity activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    @Override
    public void onClick(View view) {
        this.activity.onMenuAction(this.index);
    }
}
