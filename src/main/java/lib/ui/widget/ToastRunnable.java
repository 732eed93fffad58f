/*
 * Shows one toast with the stored context, text and duration when run; ToastUtils posts it to an
 * Activity's UI thread, and any exception is logged rather than thrown.
 */
package lib.ui.widget;

import android.content.Context;

final class ToastRunnable implements Runnable {

    final Context context;
    final String text;
    final int duration;

    ToastRunnable(Context context, String text, int duration) {
        this.context = context;
        this.text = text;
        this.duration = duration;
    }

    @Override
    public void run() {
        try {
            ToastUtils.showToast(context, text, duration);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
