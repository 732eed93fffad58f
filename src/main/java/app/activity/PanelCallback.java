/*
 * Dismisses the popup on any button click, regardless of button id.
 */
package app.activity;

import lib.ui.widget.DialogBuilder;

final class PanelCallback implements DialogBuilder.ButtonClickListener {

    @Override
    public void onButtonClick(DialogBuilder popup, int buttonId) {
        popup.dismissDialog();
    }
}
