package app.activity;

import android.view.View;

/**
 * Click handler that only opens the tool's offset dialog.
 */
class CallbackClickListener implements View.OnClickListener {
    final ResizeFitTool target;

    CallbackClickListener(ResizeFitTool tool) {
        this.target = tool;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        this.target.showOffsetDialog();
    }
}
