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
        // Computes into histogramData, then hands its "histogram" entry to the curve view. Each
        // failure type has its own message ID. On failure the view keeps its previous histogram.
        try {
            this$0.getHistogram().computeHistogram(this$0.histogramData);
            long[][] his = (long[][]) this$0.histogramData.get("histogram");
            this$0.curveView.setHistogram(his);
        } catch (OutOfMemoryException e) {
            this$0.showErrorMessage(26, null, e);
        } catch (PlainException e) {
            this$0.showErrorMessage(27, null, e);
        } catch (ErrnoException2 e) {
            this$0.showErrorMessage(42, null, e);
        }
    }
}
