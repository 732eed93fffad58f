/*
 * Click handler that commits the photo view's objects. If hasPendingObjects(true) reports pending
 * work, a TaskDialog is started with a DelayedRefreshRunnable and its done event goes to a
 * DialogActionListener. Otherwise the objects are applied and refreshed at once, during the click.
 */
package app.activity;

import android.content.Context;
import android.view.View;

import lib.ui.widget.TaskDialog;

class ConfirmClickListener2 implements View.OnClickListener {
    final ObjectPanel owner;
    final Context context;

    ConfirmClickListener2(ObjectPanel owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        if (owner.getPhotoView().hasPendingObjects(true)) {
            TaskDialog dialog = new TaskDialog(context);
            dialog.setOnDoneListener(new DialogActionListener(this));
            dialog.start(new DelayedRefreshRunnable(this));
        } else {
            owner.getPhotoView().applyObjects(true);
            owner.getPhotoView().refreshObjects();
        }
    }
}
