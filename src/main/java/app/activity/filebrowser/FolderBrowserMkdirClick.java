/*
 * New-folder button handler: opens the name dialog for the directory currently shown, and that
 * directory fixes where the folder is created.
 */
package app.activity.filebrowser;

import android.view.View;

class FolderBrowserMkdirClick implements View.OnClickListener {
   private final FolderBrowser browser;

   FolderBrowserMkdirClick(FolderBrowser browser) {
      this.browser = browser;
   }

   @Override
   public void onClick(View view) {
      FolderBrowser owner = browser;
      owner.showMkdirDialog(owner.currentDir.getAbsolutePath());
   }
}
