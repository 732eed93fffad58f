/*
 * Button listener for the file browser dialog that dismisses it whichever button is pressed,
 * without calling the file callback.
 */
package app.activity.filebrowser;

import lib.ui.widget.DialogBuilder;

class FileBrowserDismissListener implements DialogBuilder.ButtonClickListener {
   private final FileBrowser browser;

   FileBrowserDismissListener(FileBrowser browser) {
      this.browser = browser;
   }

   @Override
   public void onButtonClick(DialogBuilder dialog, int which) {
      dialog.dismissDialog();
   }
}
