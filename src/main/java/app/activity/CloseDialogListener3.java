/*
 * Button listener tied to a DeviceInfoLongClickListener; whichever button index is pressed, it
 * only dismisses the dialog.
 */
package app.activity;

import lib.ui.widget.DialogBuilder;

class CloseDialogListener3 implements DialogBuilder.ButtonClickListener {
    final DeviceInfoLongClickListener parent;

    CloseDialogListener3(DeviceInfoLongClickListener deviceInfoLongClickListener) {
        this.parent = deviceInfoLongClickListener;
    }

    @Override
    public void onButtonClick(DialogBuilder dialog, int i) {
        dialog.dismissDialog();
    }
}
