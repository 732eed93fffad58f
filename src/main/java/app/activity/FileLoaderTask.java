/*
 * Builds a log file for the activity and returns it through slot 0 of the caller's array.
 */
package app.activity;

import java.io.File;

final class FileLoaderTask implements Runnable {
   final File[] result;
   final BaseActivity activity;

   FileLoaderTask(File[] results, BaseActivity activity) {
      this.result = results;
      this.activity = activity;
   }

   @Override
   public void run() {
      this.result[0] = BugReportHelper.createLogFile(this.activity);
   }
}
