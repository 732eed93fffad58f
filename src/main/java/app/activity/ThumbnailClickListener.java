/*
 * Shows the share target menu anchored on the stored image view. The choice is reported through a
 * FileSelectedCallback built on this listener, which carries the file browser activity.
 */
package app.activity;

import android.view.View;
import android.widget.ImageView;

   class ThumbnailClickListener implements View.OnClickListener {
      final ImageView imageView;
      final FileBrowserActivity activity;

      ThumbnailClickListener(FileBrowserActivity activity, ImageView imageView) {
         this.activity = activity;
         this.imageView = imageView;
      }

      public void onClick(View view) {
         ShareTargetPopup.showTargetMenu(this.activity, this.imageView, new FileSelectedCallback(this));
      }
   }
