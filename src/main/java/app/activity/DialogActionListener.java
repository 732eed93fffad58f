/*
 * When a TaskDialog finishes, refreshes the objects of the owner's photo view, without checking
 * the task's outcome.
 */
package app.activity;

import lib.ui.widget.TaskDialog;

class DialogActionListener implements TaskDialog.OnDoneListener {
    final ConfirmClickListener2 outer;
    DialogActionListener(ConfirmClickListener2 confirmClickListener2) {
        outer = confirmClickListener2;
    }
    @Override
    public void onDone(TaskDialog dialog) {
        outer.owner.getPhotoView().refreshObjects();
    }
}
