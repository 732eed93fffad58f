/*
 * Click handler that opens a TaskDialog on the stored context and starts an ApplyRunnable2 holding
 * this listener and its CutoutEditor owner.
 */
package app.activity;

import android.content.Context;
import android.view.View;

import lib.ui.widget.TaskDialog;

final class DialogOpenListener2 implements View.OnClickListener {
    final CutoutEditor owner;
    final Context context;

    DialogOpenListener2(CutoutEditor em, Context context) {
        this.owner = em;
        this.context = context;
    }

    @Override
    public void onClick(View btn) {
        new TaskDialog(context).start(new ApplyRunnable2(this));
    }
}
