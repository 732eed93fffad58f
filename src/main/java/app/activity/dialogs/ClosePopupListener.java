/*
 * Button handler for a PresetManager dialog that dismisses it whichever button index is pressed.
 */
package app.activity.dialogs;

import lib.ui.widget.DialogBuilder;

class ClosePopupListener implements DialogBuilder.ButtonClickListener {
    final PresetManager owner;

    ClosePopupListener(PresetManager owner) {
        this.owner = owner;
    }

    @Override
    public void onButtonClick(DialogBuilder dialog, int which) {
        dialog.dismissDialog();
    }
}
