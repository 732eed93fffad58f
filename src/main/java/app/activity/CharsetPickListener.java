/*
 * Item listener of the charset list: the chosen name goes into the one-element array shared with
 * the caller, is shown on the button, and the dialog closes.
 */
package app.activity;

import android.widget.Button;

import lib.ui.widget.DialogBuilder;

/**
 * Takes the picked charset for the zip comment and shows it on the button.
 */
class CharsetPickListener implements DialogBuilder.ItemSelectListener {
    final ToolZipActivity activity;
    final String[] selected;
    final String[] names;
    final Button button;

    CharsetPickListener(ToolZipActivity activity, String[] selected, String[] names, Button button) {
        this.activity = activity;
        this.selected = selected;
        this.names = names;
        this.button = button;
    }

    @Override
    public void onItemSelected(DialogBuilder dialog, int index) {
        // index is a position in names, so the dialog's items must be listed in the same order as
        // names.
        selected[0] = names[index];
        button.setText(selected[0]);
        dialog.dismissDialog();
    }
}
