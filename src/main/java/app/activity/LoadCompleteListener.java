/*
 * Popup dismiss handler that schedules a redraw of the panel's preview view once the popup closes.
 */
package app.activity;

import lib.ui.widget.PopupPanel;

class LoadCompleteListener implements PopupPanel.OnDismissListener {
    final AlphaAdjustPanel owner;

    LoadCompleteListener(AlphaAdjustPanel owner) {
        this.owner = owner;
    }
    @Override
    public void onDismiss(PopupPanel panel) {
        owner.previewView.scheduleRedraw();
    }
}
