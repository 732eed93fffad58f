package lib.ui.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.ProgressBar;

/**
 * Runs a task on a worker thread behind a progress dialog. When the task ends, on the UI thread,
 * the dialog closes and the done listener is told. A task that throws is printed and still ends.
 */
public class TaskDialog {

    public interface OnDoneListener {
        void onDone(TaskDialog dialog);
    }

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable showDialog = new Runnable() {
        @Override
        public void run() {
            showDialog();
        }
    };
    private OnDoneListener doneListener;
    private boolean cancelable = true;
    private String message;
    private DialogBuilder dialog;

    public TaskDialog(Context context) {
        this.context = context;
    }

    /**
     * Cancelling only closes the dialog; the task still runs to its end and is reported.
     */
    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setOnDoneListener(OnDoneListener listener) {
        this.doneListener = listener;
    }

    public void start(Runnable task) {
        start(task, 0);
    }

    /**
     * The dialog appears only when the task is still running after delay milliseconds.
     */
    public void start(final Runnable task, long delay) {
        if (delay > 0) {
            this.handler.postDelayed(this.showDialog, delay);
        } else {
            showDialog();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    task.run();
                } catch (Throwable t) {
                    t.printStackTrace();
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                });
            }
        }, "TaskDialog").start();
    }

    private void showDialog() {
        this.dialog = new DialogBuilder(this.context);
        this.dialog.setTitleAndMessage(null, this.message);
        this.dialog.setCustomView(new ProgressBar(this.context));
        this.dialog.setCancelable(this.cancelable);
        this.dialog.show();
    }

    private void finish() {
        this.handler.removeCallbacks(this.showDialog);
        if (this.dialog != null) {
            this.dialog.dismissDialog();
            this.dialog = null;
        }
        if (this.doneListener != null) {
            this.doneListener.onDone(this);
        }
    }
}
