package app.activity.filebrowser;

import android.view.View;

/**
 * Up button handler: browses the parent of the current directory and restores the scroll position
 * remembered for that parent.
 */
class FolderBrowserParentClick implements View.OnClickListener {
   private final FolderBrowser browser;

   FolderBrowserParentClick(FolderBrowser browser) {
      this.browser = browser;
   }

   @Override
   public void onClick(View view) {
      FolderBrowser owner = browser;
      owner.navigateTo(owner.currentDir.getParentFile(), true);
   }
}
