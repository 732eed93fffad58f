/*
 * Reloads the activity's photo list in place: clears it, then fills it with the recent photos the
 * store loads for that activity.
 */
package app.activity;

import app.photo.info.RecentPhotoStore;

class RecentPhotosRefresher implements Runnable {
    final RecentPhotosActivity activity;

    RecentPhotosRefresher(RecentPhotosActivity recentPhotosActivity) {
        this.activity = recentPhotosActivity;
    }

    @Override
    public void run() {
        this.activity.photos.clear();
        this.activity.photos.addAll(RecentPhotoStore.getInstance().load(this.activity));
    }
}
