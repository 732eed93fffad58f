/*
 * Forwards each click to a FilterEffectTool static helper with the stored tool and page; the
 * stored context is cast to BaseActivity, so it must be one.
 */
package app.activity;

import android.content.Context;
import android.view.View;

class ContextClickListener3 implements View.OnClickListener {
    final FilterEffectTool opener;
    final ToolPage page;
    final Context context;

    ContextClickListener3(FilterEffectTool itemOpener, ToolPage toolPage, Context context) {
        this.opener = itemOpener;
        this.page = toolPage;
        this.context = context;
    }

    @Override
    public void onClick(View view) {
        FilterEffectTool.access$3100(this.opener, this.page, (BaseActivity) this.context);
    }
}
