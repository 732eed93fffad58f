package app.activity;

import lib.ui.widget.Popup;

/**
 * Passes the chosen menu action id to the main activity.
 */
class MainMenuListener implements Popup.ItemListener {
    final MainActivity activity;
    MainMenuListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(Popup popup, int actionId) {
        activity.onMenuAction(actionId);
    }
}
