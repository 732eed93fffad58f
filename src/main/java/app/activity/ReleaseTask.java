/*
 * Calls release on the shared recent photo store, passing the activity held by the owning
 * ShowDialogRunnable.
 */
package app.activity;

import app.photo.info.RecentPhotoStore;

class ReleaseTask implements Runnable {
    final ShowDialogRunnable owner;

    ReleaseTask(ShowDialogRunnable owner) {
        this.owner = owner;
    }

    public void run() {
        RecentPhotoStore.getInstance().release(owner.activity);
    }
}
