/*
 * Button listener that closes its dialog whichever button is pressed, and does nothing else.
 */
package app.activity;

import lib.ui.widget.DialogBuilder;

class FilterDismissListener implements DialogBuilder.ButtonClickListener {
    final FilterEffectTool owner;

    FilterDismissListener(FilterEffectTool owner) {
        this.owner = owner;
    }

    @Override
    public void onButtonClick(DialogBuilder dialog, int which) {
        dialog.dismissDialog();
    }
}
