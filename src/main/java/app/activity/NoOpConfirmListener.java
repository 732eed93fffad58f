/*
 * Any button press just dismisses the dialog, with no other action.
 */
package app.activity;

import lib.ui.widget.DialogBuilder;

final class NoOpConfirmListener implements DialogBuilder.ButtonClickListener {
  @Override
  public void onButtonClick(DialogBuilder dlg, int which) {
    dlg.dismissDialog();
  }
}
