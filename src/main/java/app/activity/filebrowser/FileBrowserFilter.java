/*
 * Keeps every directory, and only those files whose name contains a match for the browser's
 * case-insensitive pattern.
 */
package app.activity.filebrowser;

import java.io.File;
import java.io.FileFilter;

class FileBrowserFilter implements FileFilter {
   private final FileBrowser browser;

   FileBrowserFilter(FileBrowser browser) {
      this.browser = browser;
   }

   @Override
   public boolean accept(File file) {
      return file.isDirectory() ? true : browser.filter.matcher(file.getName()).find();
   }
}
