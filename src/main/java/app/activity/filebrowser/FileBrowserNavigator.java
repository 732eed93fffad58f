/*
 * Runnable that the TaskDialog runs to load a directory into the file browser. A null target, as
 * getParentFile gives at the filesystem root, loads / instead.
 */
package app.activity.filebrowser;

import java.io.File;

class FileBrowserNavigator implements Runnable {
   private final FileBrowser browser;
   private final File target;

   FileBrowserNavigator(FileBrowser browser, File target) {
      this.browser = browser;
      this.target = target;
   }

   @Override
   public void run() {
      FileBrowser owner = browser;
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
