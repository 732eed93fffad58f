/*
 * Handles the folder dialog buttons. Button 0 dismisses the dialog and passes the current
 * directory's absolute path to the callback, swallowing any exception. Any other button only
 * dismisses.
 */
package app.activity.filebrowser;

import lib.ui.widget.DialogBuilder;

class FolderBrowserConfirmListener implements DialogBuilder.ButtonClickListener {
   private final FolderBrowser browser;

   FolderBrowserConfirmListener(FolderBrowser browser) {
      this.browser = browser;
   }

   @Override
   public void onButtonClick(DialogBuilder dialog, int which) {
      if (which == 0) {
         dialog.dismissDialog();

         try {
            browser.callback.onFolderSelected(browser.currentDir.getAbsolutePath());
         } catch (Exception e) {
            e.printStackTrace();
         }
      } else {
         dialog.dismissDialog();
      }

   }
}
