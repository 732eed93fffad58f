/*
 * Works through the owner's pending paths one at a time. Each reported path is removed; while any
 * remain, tree access is requested again after 500 ms, and when none remain the owner's callback
 * runs.
 */
package app.activity;

import android.os.Handler;

import app.info.Logger;

class SelectionCallback
implements StorageHelper.PathCallback {
    final DeleteConfirmListener owner;

    SelectionCallback(DeleteConfirmListener deleteConfirmListener) {
        this.owner = deleteConfirmListener;
    }

    @Override
    public void onPath(String string) {
        this.owner.paths.remove(string);
        int n = this.owner.paths.size();
        Logger.debug(StorageHelper.class, "selected uuid=" + string + ",remains=" + n);
        if (this.owner.paths.size() > 0) {
            // new Handler() binds to the looper of the calling thread, so the retry runs on that
            // thread.
            new Handler().postDelayed(new SelectionRemovedRunnable(this), 500L);
        } else {
            this.owner.callback.run();
        }
    }
}
