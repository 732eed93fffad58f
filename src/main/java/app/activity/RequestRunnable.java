/*
 * Applies one image filter to the host's photo view. Three failure types become error messages
 * with codes 26 (out of memory), 27 (plain) and 42 (errno). Any other exception propagates out of
 * run.
 */
package app.activity;

import app.exception.ErrnoException2;
import app.exception.OutOfMemoryException;
import app.exception.PlainException;
import app.effect.filter.ImageFilter;

class RequestRunnable implements Runnable {
    final AbstractToolController host;
    final ImageFilter request;

    RequestRunnable(AbstractToolController editor, ImageFilter filterRequest) {
        this.host = editor;
        this.request = filterRequest;
    }

    @Override
    public void run() {
        try {
            host.getPhotoView().applyFilter(request);
        } catch (OutOfMemoryException e) {
            host.showErrorMessage(26, null, e);
        } catch (PlainException e) {
            host.showErrorMessage(27, null, e);
        } catch (ErrnoException2 e) {
            host.showErrorMessage(42, null, e);
        }
    }
}
