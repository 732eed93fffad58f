/*
 * Keeps every directory, so navigation always stays possible, and only those files whose name
 * contains a match for the browser's case-insensitive pattern.
 */
package app.activity.filebrowser;

import java.io.File;
import java.io.FileFilter;

class FolderBrowserFilter implements FileFilter {
   private final FolderBrowser browser;

   FolderBrowserFilter(FolderBrowser browser) {
      this.browser = browser;
   }

   @Override
   public boolean accept(File file) {
      return file.isDirectory() ? true : browser.filter.matcher(file.getName()).find();
   }
}
