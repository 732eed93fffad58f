/*
 * Closes the dialog for whichever button is pressed. The stored host is not used in the click.
 */
package app.activity;

import lib.ui.widget.DialogBuilder;

class PresetDismissListener implements DialogBuilder.ButtonClickListener {
    final FilterEffectTool host;

    PresetDismissListener(FilterEffectTool host) {
        this.host = host;
    }

    @Override
    public void onButtonClick(DialogBuilder dialogBuilder, int i) {
        dialogBuilder.dismissDialog();
    }
}
