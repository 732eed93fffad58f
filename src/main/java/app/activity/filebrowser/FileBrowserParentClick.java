/*
 * Up button handler: browses the parent of the current directory and restores the scroll position
 * remembered for that parent.
 */
package app.activity.filebrowser;

import android.view.View;

class FileBrowserParentClick implements View.OnClickListener {
   private final FileBrowser browser;

   FileBrowserParentClick(FileBrowser browser) {
      this.browser = browser;
   }

   @Override
   public void onClick(View view) {
      FileBrowser owner = browser;
      owner.navigateTo(owner.currentDir.getParentFile(), true);
   }
}
