/*
 * Closes the dialog on any button press and takes no other action on the activity.
 */
package app.activity;

import lib.ui.widget.DialogBuilder;

   class PdfDialogListener2 implements DialogBuilder.ButtonClickListener {
      final ToolPdfActivity activity;

      PdfDialogListener2(ToolPdfActivity activity) {
         this.activity = activity;
      }

      public void onButtonClick(DialogBuilder dialog, int which) {
         dialog.dismissDialog();
      }
   }
