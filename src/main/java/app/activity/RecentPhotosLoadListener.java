/*
 * Runs when the recent photos load finishes. It builds a new adapter over the activity's photo
 * list and attaches it. Delete is enabled only when there is at least one photo, and refresh is
 * always enabled.
 */
package app.activity;

import lib.ui.widget.TaskDialog;

class RecentPhotosLoadListener
implements TaskDialog.OnDoneListener {
    final RecentPhotosActivity activity;

    RecentPhotosLoadListener(RecentPhotosActivity recentPhotosActivity) {
        this.activity = recentPhotosActivity;
    }

    @Override
    public void onDone(TaskDialog runner) {
        this.activity.adapter = new RecentPhotosActivity.RecentPhotosAdapter(this.activity, this.activity.photos);
        this.activity.photoList.setAdapter(this.activity.adapter);
        this.activity.header.setDeleteEnabled(this.activity.photos.size() > 0);
        this.activity.header.setRefreshEnabled(true);
    }
}
