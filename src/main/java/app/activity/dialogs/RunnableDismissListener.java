/*
 * Runs the given runnable when the dialog is cancelled. A null runnable is allowed and does
 * nothing, and exceptions are logged rather than rethrown.
 */
package app.activity.dialogs;

final class RunnableDismissListener implements lib.ui.widget.DialogBuilder.CancelListener {
    final Runnable runnable;

    RunnableDismissListener(Runnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onCancelled(lib.ui.widget.DialogBuilder builder) {
        if (runnable != null) {
            try {
                runnable.run();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
