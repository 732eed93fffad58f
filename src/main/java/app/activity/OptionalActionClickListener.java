/*
 * Runs the recent photos toolbar's refresh listener on tap.
 */
package app.activity;

import android.view.View;

class OptionalActionClickListener implements View.OnClickListener {
    final RecentPhotosActivity.RecentPhotosToolbar toolbar;

    OptionalActionClickListener(RecentPhotosActivity.RecentPhotosToolbar toolbar) {
        this.toolbar = toolbar;
    }

    @Override
    public void onClick(View v) {
        // When no listener is set, the tap does nothing.
        if (this.toolbar.listener != null) {
            this.toolbar.listener.onRefresh();
        }
    }
}
