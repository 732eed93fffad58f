/*
 * Asks the native filter for the padding around the activity's bitmap. It then writes the
 * remaining content area into the bounds rect it was given.
 */
package app.activity;

import android.graphics.Rect;

import lib.image.filter.jni.LNativeFilter;

   class PaddingRunnable implements Runnable {
      final Rect bounds;
      final ToolWebCaptureActivity activity;

      PaddingRunnable(ToolWebCaptureActivity activity, Rect bounds) {
         this.activity = activity;
         this.bounds = bounds;
      }

      public void run() {
         // The slots are left, top, right and bottom. Right and bottom are subtracted from the
         // width and height.
         int[] padding = new int[4];

         try {
            LNativeFilter.getPadding(this.activity.bitmap, padding);
         } catch (UnsatisfiedLinkError e) {
            padding[0] = 0;
            padding[1] = 0;
            padding[2] = 0;
            padding[3] = 0;
            e.printStackTrace();
         }

         this.bounds.set(padding[0], padding[1], this.activity.bitmap.getWidth() - padding[2], this.activity.bitmap.getHeight() - padding[3]);
      }
   }
