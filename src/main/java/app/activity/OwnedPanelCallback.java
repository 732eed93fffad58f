/*
 * Dialog button listener that dismisses the panel whichever button was pressed, ignoring the
 * button type.
 */
package app.activity;

import lib.ui.widget.DialogBuilder;

class OwnedPanelCallback implements DialogBuilder.ButtonClickListener {

    final BitmapEffectAction owner;

    OwnedPanelCallback(BitmapEffectAction owner) {
        this.owner = owner;
    }

    @Override
    public void onButtonClick(DialogBuilder panel, int buttonType) {
        panel.dismissDialog();
    }
}
