/*
 * Click handler that creates a TaskDialog from the stored context and starts it with a
 * RefreshRunnable5 built around this listener, which carries the clone tool view.
 */
package app.activity;

import android.content.Context;
import android.view.View;

import lib.ui.widget.TaskDialog;

class ShowDialogClickListener4 implements View.OnClickListener {
    final CloneToolView owner;
    final Context context;

    ShowDialogClickListener4(CloneToolView cloneToolView, Context context) {
        this.owner = cloneToolView;
        this.context = context;
    }

    @Override
    public void onClick(
        View view) {
        TaskDialog dialogBuilder = new TaskDialog(this.context);
        dialogBuilder.start(new RefreshRunnable5(this));
    }
}
