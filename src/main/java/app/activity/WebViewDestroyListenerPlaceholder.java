package app.activity;

import lib.ui.widget.DialogBuilder;
import lib.ui.widget.TaskDialog;

/**
 * Runs when the GIF copy ends: closes the save dialog, or shows the error the copy left.
 */
class WebViewDestroyListenerPlaceholder implements TaskDialog.OnDoneListener {
    final ToolGifActivity activity;
    final DialogBuilder handle;
    final String[] errorHolder;

    WebViewDestroyListenerPlaceholder(ToolGifActivity activity, DialogBuilder handle, String[] errorHolder) {
        this.activity = activity;
        this.handle = handle;
        this.errorHolder = errorHolder;
    }

    @Override
    public void onDone(TaskDialog dialog) {
        handle.setButtonsEnabled(true);
        if (errorHolder[0] != null) {
            activity.showError(370, errorHolder[0], null);
        } else {
            handle.dismissDialog();
        }
    }
}
