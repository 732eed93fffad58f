package app.activity;

import android.content.Context;
import android.view.View;

import lib.ui.widget.OptionDialog;

class DialogOpenListener implements View.OnClickListener {
    final Context context;
    final CutoutPanel owner;

    DialogOpenListener(CutoutPanel owner, Context context) {
        this.owner = owner;
        this.context = context;
    }
    
    @Override
    public void onClick(View v) {
        // A new OptionDialog is created per click, with a DeferredRefreshTask listener.
        OptionDialog d = new OptionDialog(context);
        d.setListener(new DeferredRefreshTask(this));
    }
    
}
