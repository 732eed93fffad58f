/*
 * Dialog button handler that dismisses the dialog for any button index and takes no other action,
 * holding the dialog listener that created it.
 */
package app.activity.dialogs;

import lib.ui.widget.DialogBuilder;

class CloseClickListener implements DialogBuilder.ButtonClickListener {
   final SizeDialogListener owner;

   CloseClickListener(SizeDialogListener dialogListener) {
      this.owner = dialogListener;
   }

   @Override
   public void onButtonClick(DialogBuilder dialog, int button) {
      dialog.dismissDialog();
   }
}
