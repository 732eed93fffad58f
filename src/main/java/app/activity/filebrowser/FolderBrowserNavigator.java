/*
 * Runnable that the TaskDialog runs to load a directory into the folder browser. A null target, as
 * getParentFile gives at the filesystem root, loads / instead.
 */
package app.activity.filebrowser;

import java.io.File;

class FolderBrowserNavigator implements Runnable {
   private final FolderBrowser browser;
   private final File target;

   FolderBrowserNavigator(FolderBrowser browser, File target) {
      this.browser = browser;
      this.target = target;
   }

   @Override
   public void run() {
      FolderBrowser owner = browser;
      File dir = target;
      String path;
      if (dir != null) {
         path = dir.getAbsolutePath();
      } else {
         path = "/";
      }

      owner.loadDirectory(path);
   }
}
