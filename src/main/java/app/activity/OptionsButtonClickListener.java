/*
 * Click listener that keeps a tool, a page and a context and, on click, passes all three to a
 * static FilterEffectTool method.
 */
package app.activity;

import android.content.Context;
import android.view.View;

/**
 * Opens the saved parameter presets of the chosen batch filter.
 */
class OptionsButtonClickListener implements View.OnClickListener {
    final FilterEffectTool owner;
    final ToolPage item;
    final Context context;

    OptionsButtonClickListener(FilterEffectTool owner, ToolPage item, Context context) {
        this.owner = owner;
        this.item = item;
        this.context = context;
    }

    @Override
    public void onClick(View view) {
        // The context must be a BaseActivity for this cast to succeed.
        FilterEffectTool.access$2800(owner, item, (BaseActivity) context);
    }
}
