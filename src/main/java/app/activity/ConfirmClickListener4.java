/*
 * Asks the photo view to prepare its objects. If prepareObjects returns true, the work continues
 * in a task dialog running DeferredRefreshRunnable, with ViewRefreshListener called when it is
 * done. Otherwise the objects are finished and the view is refreshed right away.
 */
package app.activity;

import android.content.Context;
import android.view.View;

import lib.ui.widget.TaskDialog;

class ConfirmClickListener4 implements View.OnClickListener {
    final ObjectPanel owner;
    final Context context;

    ConfirmClickListener4(ObjectPanel owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    public void onClick(View view) {
        boolean has = owner.getPhotoView().prepareObjects(false);
        if (has) {
            TaskDialog dialog = new TaskDialog(context);
            dialog.setOnDoneListener(new ViewRefreshListener(this));
            dialog.start(new DeferredRefreshRunnable(this));
        } else {
            owner.getPhotoView().finishObjects(false);
            owner.getPhotoView().refresh();
        }
    }
}
