/*
 * Applies the panel's filter engine to its photo view and turns each of three exception types into
 * a panel error message with its own message id: OutOfMemoryException, PlainException and
 * ErrnoException2 are each reported separately.
 */
package app.activity;

import app.effect.filter.ImageFilter;
import app.exception.ErrnoException2;
import app.exception.OutOfMemoryException;
import app.exception.PlainException;

class ApplyRunnable4 implements Runnable {
    final ImageFilter engine;
    final CorrectionFilterPanel panel;

    ApplyRunnable4(CorrectionFilterPanel panel, ImageFilter engine) {
        this.panel = panel;
        this.engine = engine;
    }

    @Override
    public void run() {
        try {
            this.panel.getPhotoView().applyFilter(this.engine);
        } catch (OutOfMemoryException e) {
            this.panel.showErrorMessage(26, null, e);
        } catch (PlainException e2) {
            this.panel.showErrorMessage(27, null, e2);
        } catch (ErrnoException2 e3) {
            this.panel.showErrorMessage(42, null, e3);
        }
    }
}
