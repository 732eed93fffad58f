/*
 * Runs the panel's filter on the photo view, then gives the level view the long[][] that the
 * filter stores under the parameter "histogram". Out-of-memory, plain and errno failures each show
 * a different error message, and in those cases no histogram is set.
 */
package app.activity;

import app.exception.ErrnoException2;
import app.exception.OutOfMemoryException;
import app.exception.PlainException;

class HistogramRunnable2 implements Runnable {
    final ColorLevelPanel owner;

    HistogramRunnable2(ColorLevelPanel owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        try {
            owner.getPhotoView().applyFilter(owner.filter);
            owner.levelView.setHistogram((long[][]) owner.filter.getParameter("histogram"));
        } catch (OutOfMemoryException e) {
            owner.showErrorMessage(26, null, e);
        } catch (PlainException e) {
            owner.showErrorMessage(27, null, e);
        } catch (ErrnoException2 e) {
            owner.showErrorMessage(42, null, e);
        }
    }
}
