/*
 * Forwards clicks to MainActivity.showPopupMenu, passing the activity and the clicked view.
 */
package app.activity;

import android.view.View;

class MainActivityClickListener2 implements android.view.View.OnClickListener {
    final MainActivity activity;

    MainActivityClickListener2(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public void onClick(View view) {
        this.activity.showPopupMenu(this.activity, view);
    }
}
