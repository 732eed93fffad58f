/*
 * Popup item listener that hands every selected action id to the main activity's menu handler
 * unchanged.
 */
package app.activity;

import lib.ui.widget.PopupPanel;

class MainMenuListener implements PopupPanel.ItemListener {
    final MainActivity activity;
    MainMenuListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(PopupPanel popup, int actionId) {
        // The popup argument is ignored; only the id matters.
        activity.onMenuAction(actionId);
    }
}
