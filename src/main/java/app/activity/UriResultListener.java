/*
 * Opens the picked URI as a photo in the main activity, passing true for both flags.
 */
package app.activity;

import android.net.Uri;

class UriResultListener implements ViewCreateDialog.UriListener {
   final MainActivity activity;

   UriResultListener(MainActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onPicked(Uri uri) {
      this.activity.openPhoto(uri, true, true);
   }
}
