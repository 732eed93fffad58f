/*
 * Runs the task's bitmap save and stores the returned path in sourcePath. An ErrnoException2 is
 * turned into an error report instead, and sourcePath is then left unchanged.
 */
package app.activity;

import app.exception.ErrnoException2;

class ValueLoadRunnable implements Runnable {
    final SaveToStorageTask loader;

    ValueLoadRunnable(SaveToStorageTask loader) {
        this.loader = loader;
    }

    @Override
    public void run() {
        try {
            this.loader.sourcePath = this.loader.saveBitmap();
        } catch (ErrnoException2 e) {
            e.printStackTrace();
            // errno 28: no space left on the device
            if (e.matchesErrno(28)) {
                this.loader.sendError(32, null);
                return;
            }
            // Any errno other than 28 reports error 370 with the exception's description and the
            // exception itself.
            SaveToStorageTask task = this.loader;
            task.sendErrorWithCause(370, e.describe(task.getContext()), e);
        }
    }
}
