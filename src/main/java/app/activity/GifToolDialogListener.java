package app.activity;

import lib.ui.widget.BackgroundTask;
import lib.ui.widget.DialogBuilder;
import lib.ui.widget.ToastUtils;

class GifToolDialogListener implements BackgroundTask.CompletionListener {
   final ToolGifActivity activity;
   final DialogBuilder dialog;
   final String[] paths;

   GifToolDialogListener(ToolGifActivity activity, DialogBuilder dialog, String[] paths) {
      this.activity = activity;
      this.dialog = dialog;
      this.paths = paths;
   }

   @Override
   public void onComplete(BackgroundTask task) {
      this.dialog.setCloseEnabled(true);
      String[] result = this.paths;
      if (result[0] == null) {
         ToastUtils.showShort(this.activity, 369);
      } else {
         this.activity.showError(370, result[0], null);
      }

   }
}
