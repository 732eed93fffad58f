package app.activity;

import lib.ui.widget.TaskDialog;

/**
 * Shows the file list again once the browser's refresh task has sorted it in the new order.
 */
class FbCallbackListener implements TaskDialog.OnDoneListener {
    final BrowserOptionsConfirmListener owner;

    FbCallbackListener(BrowserOptionsConfirmListener owner) {
        this.owner = owner;
    }

    @Override
    public void onDone(TaskDialog dialog) {
        this.owner.browser.adapter.setItems(this.owner.browser.items);
    }
}
