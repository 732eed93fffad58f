/*
 * On click, starts a new task dialog that runs a deferred update task, which receives this
 * listener and with it the panel and context fields.
 */
package app.activity;

import android.content.Context;
import android.view.View;

import lib.ui.widget.TaskDialog;

class DialogOpenClickListener implements View.OnClickListener {
    final Context context;
    final DrawingPanel panel;

    DialogOpenClickListener(DrawingPanel drawingPanel, Context context) {
        this.panel = drawingPanel;
        this.context = context;
    }

    @Override
    public void onClick(View view) {
        new TaskDialog(this.context).start(new DeferredUpdateTask(this));
    }
}
