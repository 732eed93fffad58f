package app.activity;

import android.content.Context;
import android.view.View;

/**
 * Opens the batch filter list.
 */
class FilterButtonClickListener implements View.OnClickListener {
    final FilterEffectTool owner;
    final ToolPage item;
    final Context context;

    FilterButtonClickListener(FilterEffectTool owner, ToolPage item, Context context) {
        this.owner = owner;
        this.item = item;
        this.context = context;
    }

    @Override
    public void onClick(View view) {
        FilterEffectTool.access$3100(owner, item, (BaseActivity) context);
    }
}
