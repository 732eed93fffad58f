package app.activity;

import android.content.Context;
import android.view.View;

/**
 * The menu button of the batch resize options: opens the resize mode list.
 */
class ResizeModeClickListener implements View.OnClickListener {
    final ResizeTool owner;
    final ToolPage page;
    final Context context;

    ResizeModeClickListener(ResizeTool owner, ToolPage page, Context context) {
        this.owner = owner;
        this.page = page;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        this.owner.showModeDialog(this.page, (BaseActivity) this.context);
    }
}
