package app.activity;

import lib.ui.widget.DialogBuilder;

/**
 * Every button only dismisses the dialog; which button was pressed is ignored.
 */
class EffectDialogDismissListener implements DialogBuilder.ButtonClickListener {
    final FilterEffectTool owner;

    EffectDialogDismissListener(FilterEffectTool owner) {
        this.owner = owner;
    }

    @Override
    public void onButtonClick(DialogBuilder dialog, int which) {
        dialog.dismissDialog();
    }
}
