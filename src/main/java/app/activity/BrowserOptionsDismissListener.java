/*
 * When the options popup closes, stores the browser's current options through its options store
 * and then refreshes the browser view, so the refresh sees what was just saved.
 */
package app.activity;

import lib.ui.widget.PopupPanel;

class BrowserOptionsDismissListener implements PopupPanel.OnDismissListener {
    final BrowserOptionsConfirmListener listener;

    BrowserOptionsDismissListener(BrowserOptionsConfirmListener listener) {
        this.listener = listener;
    }

    @Override
    public void onDismiss(PopupPanel popup) {
        this.listener.browser.optionsStore.save(this.listener.browser.currentOptions);
        this.listener.browser.browserView.refresh();
    }
}
