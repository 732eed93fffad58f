/*
 * Starts a DeferredRefreshTask in a TaskDialog built from the stored context when clicked, passing
 * this listener to the task along with the CutoutEditor reference it carries.
 */
package app.activity;

import android.content.Context;
import android.view.View;

import lib.ui.widget.TaskDialog;

class DialogOpenListener implements View.OnClickListener {
    final Context context;
    final CutoutEditor owner;

    DialogOpenListener(CutoutEditor owner, Context context) {
        this.owner = owner;
        this.context = context;
    }
    
    @Override
    public void onClick(View v) {
        // A new TaskDialog is created per click, running a DeferredRefreshTask.
        TaskDialog d = new TaskDialog(context);
        d.start(new DeferredRefreshTask(this));
    }
    
}
