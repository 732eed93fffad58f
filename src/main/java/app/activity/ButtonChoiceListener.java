/*
 * Handles the separator dialog's buttons. Every button closes the dialog, but only button 0 copies
 * the button's selected state and the three captured separator strings into the filename input
 * view, then refreshes its separator button.
 */
package app.activity;

import android.widget.Button;

import lib.ui.widget.DialogBuilder;

class ButtonChoiceListener implements DialogBuilder.ButtonClickListener {
    final FilenameInputView owner;
    final Button button;
    final String[] values;

    ButtonChoiceListener(FilenameInputView filenameInputView, Button button, String[] ss) {
        this.owner = filenameInputView;
        this.button = button;
        this.values = ss;
    }

    @Override
    public void onButtonClick(DialogBuilder codeBuilder2, int which) {
        codeBuilder2.dismissDialog();
        if (which == 0) {
            this.owner.useSeparators = this.button.isSelected();
            // values must hold at least three entries, and they overwrite the view's existing
            // separators array in place.
            this.owner.separators[0] = this.values[0];
            this.owner.separators[1] = this.values[1];
            this.owner.separators[2] = this.values[2];
            this.owner.updateSeparatorButton();
        }
    }
}
