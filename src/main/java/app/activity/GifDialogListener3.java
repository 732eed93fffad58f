/*
 * Routes the dialog's buttons for one file path. Button 1 asks for a file name and button 0
 * chooses a save location.
 */
package app.activity;

import lib.ui.widget.DialogBuilder;

   class GifDialogListener3 implements DialogBuilder.ButtonClickListener {
      final String path;
      final ToolGifActivity activity;

      GifDialogListener3(ToolGifActivity activity, String path) {
         this.activity = activity;
         this.path = path;
      }

      public void onButtonClick(DialogBuilder dialog, int which) {
         if (which == 1) {
            this.activity.showFileNameDialog(this.path);
         } else if (which == 0) {
            // Only this branch hands the dialog on, and neither of the first two branches
            // dismisses it here.
            this.activity.chooseSaveLocation(this.path, dialog);
         } else {
            // Any other button only closes the dialog.
            dialog.dismissDialog();
         }

      }
   }
