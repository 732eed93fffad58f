/*
 * Decode callback for PDF export. Once the image bounds are known, it sets a sample size from the
 * bounds and the byte target and switches the options to a full decode.
 */
package app.activity;

import android.graphics.BitmapFactory;

import lib.image.bitmap.BitmapHelper;
import lib.image.bitmap.LBitmapCodec;

class PdfBitmapOptionsCallback implements BitmapHelper.DecodeCallback {
   final ToolPdfActivity.PdfExportTask owner;
   final long targetBytes;

   PdfBitmapOptionsCallback(ToolPdfActivity.PdfExportTask owner, long targetBytes) {
      this.owner = owner;
      this.targetBytes = targetBytes;
   }

   @Override
   public void onDecoded(BitmapFactory.Options options, LBitmapCodec.ImageFormat format) {
      // outWidth and outHeight are only valid here because the bounds pass has already run.
      options.inSampleSize = BitmapHelper.calculateSampleSizeForBytes(options.outWidth, options.outHeight, this.targetBytes);
      // Clearing inJustDecodeBounds makes the next decode with these options return pixels, not
      // only the dimensions.
      options.inJustDecodeBounds = false;
   }
}
