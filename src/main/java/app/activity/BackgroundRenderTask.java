/*
 * Commits the owner's photo view and reports a failed commit through the owner's error display.
 */
package app.activity;

import app.exception.ErrnoException2;
import app.exception.PlainException;

class BackgroundRenderTask implements Runnable {
    final CutoutEditor owner;

    BackgroundRenderTask(CutoutEditor owner) {
        this.owner = owner;
    }

    public void run() {
        try {
            owner.getPhotoView().commit();
        } catch (PlainException dummyException) {
            owner.showErrorMessage(27, null, dummyException);
        } catch (ErrnoException2 dummyException) {
            owner.showErrorMessage(42, null, dummyException);
        }
    }
}
