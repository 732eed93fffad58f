package lib.ui.widget;

import android.content.DialogInterface;

/**
 * Forwards a dialog's cancel and dismiss to its callback until released. A dismiss, however it
 * comes, also ends the dialog with onDestroy.
 */
class ShapeBase implements DialogInterface.OnCancelListener, DialogInterface.OnDismissListener {

    interface Callback {
        void onCancel();

        void onDismiss();

        void onDestroy();
    }

    private Callback callback;

    ShapeBase(Callback callback) {
        this.callback = callback;
    }

    void release() {
        this.callback = null;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (this.callback != null) {
            this.callback.onCancel();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        Callback callback = this.callback;
        if (callback != null) {
            callback.onDismiss();
            callback.onDestroy();
        }
    }
}
