/*
 * Dialog button handler that dismisses the dialog whichever button was pressed, with no other
 * effect.
 */
package app.activity;

import lib.ui.widget.DialogBuilder;

class DismissOnClickListener implements DialogBuilder.ButtonClickListener {
   final ResizeTool owner;

   DismissOnClickListener(ResizeTool owner) {
      this.owner = owner;
   }

   @Override
   public void onButtonClick(DialogBuilder dialog, int which) {
      dialog.dismissDialog();
   }
}
