/*
 * Estimates the encoded JPEG size of the host bitmap at a given scale, using the spinner's current
 * subsampling and the preview's background color.
 */
package app.activity;

import app.activity.dialogs.FormatSpinner;
import app.activity.dialogs.PreviewView;
import app.exception.ErrnoException2;
import lib.image.bitmap.LBitmapCodec;

class SubsampleDecoder implements FormatSpinner.SizeEstimator {
   final SaveFormatPanel owner;
   final PreviewView settings;
   final FormatSpinner source;

   SubsampleDecoder(SaveFormatPanel owner, PreviewView layout, FormatSpinner spinner) {
      this.owner = owner;
      this.settings = layout;
      this.source = spinner;
   }

   @Override
   public int estimate(int scale) {
      try {
         // Opaque black (0xFF000000) is the fallback background when there is no preview.
         int backgroundColor = -16777216;
         if (this.settings != null) {
            backgroundColor = this.settings.getImageBackgroundColor();
         }

         return LBitmapCodec.calculateJpegSize(this.owner.host.getBitmap(), scale, this.source.getSubsampling(), backgroundColor);
      } catch (ErrnoException2 e) {
         // A codec failure is printed and returned as -1 in place of a size.
         e.printStackTrace();
         return -1;
      }
   }
}
