/*
 * Cancel handler for the consent dialog. It passes the value in slot 0 of the shared result array
 * to the ConsentCallback, skipping a null callback.
 */
package app.application;

import lib.ui.widget.DialogBuilder;

final class ResultOnDismissListener implements DialogBuilder.CancelListener {
    final ConsentManager.ConsentCallback callback;
    final int[] result;

    ResultOnDismissListener(ConsentManager.ConsentCallback callback, int[] result) {
        this.callback = callback;
        this.result = result;
    }

    @Override
    public void onCancelled(DialogBuilder db) {
        if (callback != null) {
            callback.onResult(result[0]);
        }
    }
}
