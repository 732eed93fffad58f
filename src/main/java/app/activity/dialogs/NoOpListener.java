/*
 * Dialog button handler that dismisses the dialog for every button index and does nothing else.
 */
package app.activity.dialogs;

import lib.ui.widget.DialogBuilder;

class NoOpListener implements DialogBuilder.ButtonClickListener {
   final SizeEditor owner;

   NoOpListener(SizeEditor editor) {
      this.owner = editor;
   }

   @Override
   public void onButtonClick(DialogBuilder dialog, int button) {
      dialog.dismissDialog();
   }
}
