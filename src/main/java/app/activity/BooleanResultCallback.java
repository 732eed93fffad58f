/*
 * Result callback for a task history view: a confirmed result runs ResizeOperation.access$2900
 * with the menu listener's owner and container plus that view, and a declined result does nothing.
 */
package app.activity;

class BooleanResultCallback implements TaskHistoryView.ResultCallback {
    final FilterMenuListener owner;
    final TaskHistoryView callback;

    BooleanResultCallback(FilterMenuListener filterMenuListener, TaskHistoryView taskHistoryView) {
        this.owner = filterMenuListener;
        this.callback = taskHistoryView;
    }

    @Override
    public void onResult(boolean confirmed) {
        if (confirmed) {
            ResizeOperation.access$2900(this.owner.owner, this.owner.container, this.callback);
        }
    }
}
