/*
 * When the task finishes, re-enables the dialog's buttons and reports the outcome: a null first
 * slot in the shared paths array shows a short toast, otherwise that string goes to showError.
 */
package app.activity;

import lib.ui.widget.TaskDialog;
import lib.ui.widget.DialogBuilder;
import lib.ui.widget.ToastUtils;

class GifToolDialogListener implements TaskDialog.OnDoneListener {
   final ToolGifActivity activity;
   final DialogBuilder dialog;
   final String[] paths;

   GifToolDialogListener(ToolGifActivity activity, DialogBuilder dialog, String[] paths) {
      this.activity = activity;
      this.dialog = dialog;
      this.paths = paths;
   }

   @Override
   public void onDone(TaskDialog task) {
      this.dialog.setButtonsEnabled(true);
      String[] result = this.paths;
      if (result[0] == null) {
         ToastUtils.showShort(this.activity, 369);
      } else {
         this.activity.showError(370, result[0], null);
      }

   }
}
