/*
 * Closes the dialog for any button and takes no other action.
 */
package app.activity;

import lib.ui.widget.DialogBuilder;

final class DoNothingDialogListener implements DialogBuilder.ButtonClickListener {
   public void onButtonClick(DialogBuilder dialog, int which) {
      dialog.dismissDialog();
   }
}
