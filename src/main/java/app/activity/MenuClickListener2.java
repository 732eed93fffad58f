/*
 * Click handler for the recent photos toolbar that calls the listener's onDelete, and does nothing
 * while no listener is set.
 */
package app.activity;

import android.view.View;

class MenuClickListener2 implements View.OnClickListener {
    final RecentPhotosActivity.RecentPhotosToolbar owner;

    MenuClickListener2(RecentPhotosActivity.RecentPhotosToolbar recentPhotosToolbar) {
        this.owner = recentPhotosToolbar;
    }

    @Override
    public void onClick(View view) {
        if (this.owner.listener != null) {
            this.owner.listener.onDelete();
        }
    }
}
