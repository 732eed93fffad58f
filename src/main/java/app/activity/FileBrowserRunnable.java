/*
 * Deferred task that, when run, makes the file browser load the directory it was given.
 */
package app.activity;

import java.io.File;

class FileBrowserRunnable implements Runnable {
   final FileBrowserActivity activity;
   final File file;

   FileBrowserRunnable(FileBrowserActivity activity, File file) {
      this.activity = activity;
      this.file = file;
   }

   @Override
   public void run() {
      this.activity.loadDirectory(this.file);
   }
}
