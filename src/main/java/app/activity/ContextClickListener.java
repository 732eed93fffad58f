/*
 * Forwards a click to FilterEffectTool.access$3100 with the stored owner, tool page and context.
 */
package app.activity;

import android.content.Context;
import android.view.View;

class ContextClickListener implements View.OnClickListener {

    final FilterEffectTool owner;
    final ToolPage item;
    final Context context;

    ContextClickListener(final FilterEffectTool filterEffectTool, final ToolPage page, final Context context) {
        this.owner = filterEffectTool;
        this.item = page;
        this.context = context;
    }

    @Override
    public void onClick(final View v) {
        // The context is cast to BaseActivity, so any other kind of context throws
        // ClassCastException here.
        FilterEffectTool.access$3100(owner, item, (BaseActivity) context);
    }

}
