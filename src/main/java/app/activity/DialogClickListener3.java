package app.activity;

import android.content.Context;
import android.view.View;

import lib.ui.widget.TaskDialog;

class DialogClickListener3 implements View.OnClickListener {
    final DrawingPanel owner;
    final Context context;
    DialogClickListener3(DrawingPanel o, Context c) { owner=o; context=c; }
    @Override
    public void onClick(View v) {
        // A new TaskDialog is created on every click, running a RefreshRunnable7 that wraps this
        // listener.
        new TaskDialog(context).start(new RefreshRunnable7(this));
    }
}
