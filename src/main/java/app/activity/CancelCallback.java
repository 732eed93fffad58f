package app.activity;

import app.exception.ErrnoException2;
import app.exception.OutOfMemoryException;
import app.exception.PlainException;
import app.effect.filter.ImageFilter;

/**
 * Task body of CropFreePanel: applies the crop filter to the photo view.
 */
class CancelCallback implements Runnable {
    final CropFreePanel host;
    final ImageFilter filter;

    CancelCallback(CropFreePanel host, ImageFilter filter) {
        this.host = host;
        this.filter = filter;
    }

    @Override
    public void run() {
        try {
            host.getPhotoView().applyFilter(filter);
        } catch (OutOfMemoryException e) {
            host.showErrorMessage(26, null, e);
        } catch (PlainException e) {
            host.showErrorMessage(27, null, e);
        } catch (ErrnoException2 e) {
            host.showErrorMessage(42, null, e);
        }
    }
}
