/*
 * Button handler that just closes its dialog, whatever button index arrives; the host reference is
 * kept but unused here.
 */
package app.activity;

import lib.ui.widget.DialogBuilder;

class DismissListener3 implements DialogBuilder.ButtonClickListener {
    final ConfirmHost owner;
    DismissListener3(ConfirmHost owner) {
        this.owner = owner;
    }

    @Override
    public void onButtonClick(DialogBuilder builder, int which) {
        // Closing is the only effect, so no choice is reported back.
        builder.dismissDialog();
    }
}
