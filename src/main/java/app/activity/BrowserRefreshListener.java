/*
 * Cancel handler that, when the dialog is cancelled, calls openDirectory on the batch listener's
 * activity with a null directory and the flags true and false.
 */
package app.activity;

import lib.ui.widget.DialogBuilder;

class BrowserRefreshListener implements DialogBuilder.CancelListener {
    final BatchResultListener listener;

    BrowserRefreshListener(BatchResultListener batchResultListener) {
        this.listener = batchResultListener;
    }

    @Override
    public void onCancelled(DialogBuilder dialog) {
        this.listener.activity.openDirectory(null, true, false);
    }
}
