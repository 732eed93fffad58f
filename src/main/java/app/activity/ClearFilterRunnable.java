/*
 * Runnable that calls refresh with null on the given ColorCurveEditor.
 */
package app.activity;

class ClearFilterRunnable implements Runnable {
    final ColorCurveEditor target;

    ClearFilterRunnable(ColorCurveEditor editor) {
        target = editor;
    }

    @Override
    public void run() {
        target.refresh(null);
    }
}
