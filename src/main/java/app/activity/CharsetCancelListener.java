package app.activity;

import lib.ui.widget.DialogBuilder;

/**
 * The charset picker's only button closes it.
 */
class CharsetCancelListener implements DialogBuilder.ButtonClickListener {
    final ToolZipActivity activity;

    CharsetCancelListener(ToolZipActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onButtonClick(DialogBuilder dialog, int which) {
        dialog.dismissDialog();
    }
}
