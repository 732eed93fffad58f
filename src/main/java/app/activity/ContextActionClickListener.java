/*
 * Click listener that hands its owner, target page and context to the static
 * ResizeOperation.access$3100 helper, where all handling happens.
 */
package app.activity;

import android.content.Context;
import android.view.View;

class ContextActionClickListener implements View.OnClickListener {
    final ResizeOperation owner;
    final ToolPage target;
    final Context context;

    ContextActionClickListener(ResizeOperation owner, ToolPage target, Context context) {
        this.owner = owner;
        this.target = target;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        ResizeOperation.access$3100(this.owner, this.target, this.context);
    }
}
