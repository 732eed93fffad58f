/*
 * Loads an image URI into the tool's photo view and records the outcome as a mode number plus any
 * pending error.
 */
package app.activity;

import app.exception.ErrnoException2;
import app.exception.OutOfMemoryException;
import app.exception.PlainException;

class TaskRunnable implements Runnable {
    final AbstractToolController task;
    final String key;

    TaskRunnable(AbstractToolController task, String path) {
        this.task = task;
        this.key = path;
    }

    @Override
    public void run() {
        try {
            // A false return from load leaves mode and pendingError unchanged.
            if (task.getPhotoView().load(android.net.Uri.parse(key)))
                task.mode = 1;
        } catch (OutOfMemoryException oom) {
            task.mode = 2;
            task.pendingError = oom;
        } catch (PlainException pe) {
            task.mode = 3;
            task.pendingError = pe;
        } catch (ErrnoException2 en) {
            task.mode = 4;
            task.pendingError = en;
        } catch (Exception e) {
            // Other exceptions are wrapped in ErrnoException2, so mode 4 always pairs with that
            // type.
            task.mode = 4;
            task.pendingError = new ErrnoException2(e);
        }
    }
}
