/*
 * When a URI is chosen, runs BackupFileRunnable on it inside a TaskDialog and hands the outcome to
 * BackupConfirmListener2; both get this listener and share one two-slot results array that starts
 * as two nulls.
 */
package app.activity;

import android.net.Uri;

import lib.ui.widget.TaskDialog;

class BackupSelectionListener implements BackupActivity.UriCallback {
   final BackupActivity activity;
   final String path;

   BackupSelectionListener(BackupActivity activity, String path) {
      this.activity = activity;
      this.path = path;
   }

   @Override
   public void onUri(Uri uri) {
      String[] results = new String[]{null, null};
      TaskDialog task = new TaskDialog(this.activity);
      task.setOnDoneListener(new BackupConfirmListener2(this, results));
      task.start(new BackupFileRunnable(this, uri, results));
   }
}
