/*
 * Button handler for a zip tool dialog that just dismisses the dialog for any button index.
 */
package app.activity;

import lib.ui.widget.DialogBuilder;

class ZipDialogListener2 implements DialogBuilder.ButtonClickListener {
    final ToolZipActivity activity;

    ZipDialogListener2(ToolZipActivity ac) {
        activity = ac;
    }

    @Override
    public void onButtonClick(DialogBuilder dialogBuilder, int i) {
        dialogBuilder.dismissDialog();
    }
}
