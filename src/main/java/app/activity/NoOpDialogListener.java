/*
 * Dismisses the dialog for every button and does nothing else.
 */
package app.activity;

import lib.ui.widget.DialogBuilder;

final class NoOpDialogListener implements DialogBuilder.ButtonClickListener {
   public void onButtonClick(DialogBuilder dialog, int which) {
      dialog.dismissDialog();
   }
}
