/*
 * Handles FileBrowser's optional confirm button: it closes the browser dialog first, then tells
 * the saved callback that the user confirmed, printing and swallowing anything it throws.
 */
package app.activity.filebrowser;

import android.view.View;

class FileBrowserConfirmClick implements View.OnClickListener {
   private final FileBrowser browser;

   FileBrowserConfirmClick(FileBrowser browser) {
      this.browser = browser;
   }

   @Override
   public void onClick(View view) {
      // Taken before dismissing, since dismissing clears the callback.
      FileBrowser.FileCallback callback = browser.callback;
      browser.dialog.dismissDialog();

      try {
         callback.onConfirm();
      } catch (Exception e) {
         e.printStackTrace();
      }

   }
}
