package app.activity;

import lib.ui.widget.PopupPanel;

class BrowserOptionsDismissListener implements PopupPanel.OnDismissListener {
    final BrowserOptionsConfirmListener listener;

    BrowserOptionsDismissListener(BrowserOptionsConfirmListener listener) {
        this.listener = listener;
    }

    @Override
    public void onDismiss(PopupPanel popup) {
        // However the popup closes, options are saved before the browser refreshes.
        this.listener.activity.optionsStore.save(this.listener.activity.currentOptions);
        this.listener.activity.browserView.refresh();
    }
}
