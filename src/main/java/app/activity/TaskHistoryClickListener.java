/*
 * Handles the task history dialog's buttons. Any button but 0 just closes the dialog. Button 0
 * closes it only when the task's buildName returns no error, and then sets the shared handled
 * flag.
 */
package app.activity;

import lib.ui.widget.DialogBuilder;

class TaskHistoryClickListener implements DialogBuilder.ButtonClickListener {
    final TaskHistoryView owner; final ImageSaveTask source; final BaseActivity callback; final boolean[] handled;
    TaskHistoryClickListener(TaskHistoryView owner, ImageSaveTask source, BaseActivity callback, boolean[] handled) { this.owner = owner; this.source = source; this.callback = callback; this.handled = handled; }
    @Override public void onButtonClick(DialogBuilder builder, int which) {
        if (which != 0) {
            builder.dismissDialog();
            return;
        }
        String error = source.buildName(owner);
        // An error keeps the dialog open and leaves the flag unset.
        if (error != null) {
            callback.showError(error, null, null);
            return;
        }
        handled[0] = true;
        builder.dismissDialog();
    }
}
