/*
 * On click, asks the PDF tool activity to show its name dialog, handing it a PdfResultListener
 * built on this listener and its dialog.
 */
package app.activity;

import android.view.View;

import lib.ui.widget.DialogBuilder;

class ToolPdfClickListener2 implements View.OnClickListener {
   final ToolPdfActivity activity;
   final DialogBuilder dialog;

   ToolPdfClickListener2(ToolPdfActivity activity, DialogBuilder dialog) {
      this.activity = activity;
      this.dialog = dialog;
   }

   @Override
   public void onClick(View v) {
      this.activity.showNameDialog(new PdfResultListener(this));
   }
}
