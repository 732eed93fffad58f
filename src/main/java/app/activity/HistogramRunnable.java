package app.activity;

import app.exception.ErrnoException2;
import app.exception.OutOfMemoryException;
import app.exception.PlainException;

class HistogramRunnable implements Runnable {
    final ColorCurveEditor this$0;

    HistogramRunnable(ColorCurveEditor ec) {
        this.this$0 = ec;
    }

    @Override
    public void run() {
        // Runs the filter, then hands its "histogram" parameter to the curve view. Each
        // failure type has its own message ID. On failure the view keeps its previous histogram.
        try {
            this$0.getPhotoView().applyFilter(this$0.colorFilter);
            long[][] his = (long[][]) this$0.colorFilter.getParameter("histogram");
            this$0.curveView.setHistogramData(his);
        } catch (OutOfMemoryException e) {
            this$0.showErrorMessage(26, null, e);
        } catch (PlainException e) {
            this$0.showErrorMessage(27, null, e);
        } catch (ErrnoException2 e) {
            this$0.showErrorMessage(42, null, e);
        }
    }
}
