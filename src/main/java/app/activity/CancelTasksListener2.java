/*
 * Dialog button handler for a delete operation. Button 2 cancels the task held in a shared
 * one-slot array, and any other button dismisses the dialog.
 */
package app.activity;

import lib.ui.widget.DialogBuilder;

final class CancelTasksListener2
implements DialogBuilder.ButtonClickListener {
    final FileDeleteTask[] tasks;

    CancelTasksListener2(FileDeleteTask[] deleteTasks) {
        this.tasks = deleteTasks;
    }

    @Override
    public void onButtonClick(DialogBuilder dialog, int button) {
        if (button == 2) {
            if (this.tasks[0] != null) {
                this.tasks[0].cancel(true);
                // Clearing the slot turns a second press of button 2 into a no-op.
                this.tasks[0] = null;
            }
        } else {
            dialog.dismissDialog();
        }
    }
}
