/*
 * Dialog button handler that only dismisses the dialog, whichever button index was pressed.
 */
package app.activity;

import lib.ui.widget.DialogBuilder;

class ActionDialogListener implements DialogBuilder.ButtonClickListener {
    final FilterEffectTool owner;

    ActionDialogListener(FilterEffectTool tool) {
        owner = tool;
    }

    @Override
    public void onButtonClick(DialogBuilder dialogBuilder, int i) {
        dialogBuilder.dismissDialog();
    }
}
