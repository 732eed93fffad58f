/*
 * Click handler that creates a new task dialog on each click. It starts the dialog with an
 * UpdateRunnable holding this listener, and through it the clone tool view and the context.
 */
package app.activity;

import android.content.Context;
import android.view.View;

import lib.ui.widget.TaskDialog;

class ShowDialogClickListener3 implements View.OnClickListener {
    final CloneToolView owner;
    final Context context;

    ShowDialogClickListener3(CloneToolView cloneToolView, Context context) {
        this.owner = cloneToolView;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        new TaskDialog(this.context).start(new UpdateRunnable(this));
    }
}
