/*
 * Runnable that applies an image filter to the host's photo view and reports failures through the
 * host. Each of the three caught exception types is passed to showErrorMessage with its own
 * message code. Any other exception propagates out of run.
 */
package app.activity;

import app.exception.ErrnoException2;
import app.exception.OutOfMemoryException;
import app.exception.PlainException;
import app.effect.filter.ImageFilter;

class ExecutionTask implements Runnable {
    final FilterPanel owner;
    final ImageFilter request;

    ExecutionTask(FilterPanel owner, ImageFilter request) {
        this.owner = owner;
        this.request = request;
    }
    @Override
    public void run() {
        try {
            owner.host.getPhotoView().applyFilter(request);
        } catch (OutOfMemoryException oom) {
            owner.host.showErrorMessage(26, null, oom);
        } catch (PlainException pe) {
            owner.host.showErrorMessage(27, null, pe);
        } catch (ErrnoException2 ee) {
            owner.host.showErrorMessage(42, null, ee);
        }
    }
}
