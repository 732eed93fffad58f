/*
 * Done handler attached by AsyncLoader.load that calls the caller's callback once the TaskDialog
 * reports completion.
 */
package app.activity.dialogs;

import lib.ui.widget.TaskDialog;

final class LoadCompleteListener implements TaskDialog.OnDoneListener {
    final String key;
    final int position;
    final AsyncLoader.Callback callback;

    LoadCompleteListener(String key, int position, AsyncLoader.Callback callback) {
        this.key = key;
        this.position = position;
        this.callback = callback;
    }

    @Override
    public void onDone(TaskDialog task) {
        this.callback.onFinished();
    }
}
