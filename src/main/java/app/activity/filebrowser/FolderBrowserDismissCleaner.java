/*
 * When the folder browser dialog is cancelled, drops its filter, callback and dialog, so a later
 * show starts from fresh values.
 */
package app.activity.filebrowser;

import lib.ui.widget.DialogBuilder;

class FolderBrowserDismissCleaner implements DialogBuilder.CancelListener {
   private final FolderBrowser browser;

   FolderBrowserDismissCleaner(FolderBrowser browser) {
      this.browser = browser;
   }

   @Override
   public void onCancelled(DialogBuilder dialog) {
      browser.filter = null;
      browser.callback = null;
      browser.dialog = null;
   }
}
