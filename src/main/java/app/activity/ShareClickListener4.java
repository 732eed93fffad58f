/*
 * Opens a selection dialog over the adjuster panel's states and passes it a FilterOrderSaveTask
 * built on this listener. The context must be a BaseActivity.
 */
package app.activity;

import android.content.Context;
import android.view.View;

class ShareClickListener4 implements View.OnClickListener {
    final AdjusterPanel owner;
    final Context context;

    ShareClickListener4(AdjusterPanel owner, Context ctx) {
        this.owner = owner;
        this.context = ctx;
    }

    @Override
    public void onClick(View v) {
        BaseActivity activity = (BaseActivity) context;

        ListSelectors.showSelectionDialog(activity, owner.adjusterStates, new FilterOrderSaveTask(this));
    }
}
