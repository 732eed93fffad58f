/*
 * When the popup is dismissed, starts editing the panel item and then has ControlsHost dispatch it
 * as the selection, in that order.
 */
package app.activity;

import app.shape.EditableItem;
import lib.ui.widget.PopupPanel;

class OkClickListener implements PopupPanel.OnDismissListener {
    final ControlsHost owner;

    final EditableItem panel;

    OkClickListener(ControlsHost owner, EditableItem panel) {
        this.owner = owner;
        this.panel = panel;
    }

    @Override
    public void onDismiss(PopupPanel dialog) {
        this.panel.onEditStart();
        ControlsHost.callDispatchSelection(this.owner, this.panel);
    }
}
