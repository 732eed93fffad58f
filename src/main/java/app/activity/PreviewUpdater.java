/*
 * Sets a preview label to the time shift formatted from a sign holder and four number pickers. Run
 * it after any picker or sign change to keep the text current.
 */
package app.activity;

import android.widget.NumberPicker;
import android.widget.TextView;

   class PreviewUpdater implements Runnable {
      final MetadataTimeOption option;
      final int[] sign;
      final NumberPicker[] pickers;
      final TextView preview;

      PreviewUpdater(MetadataTimeOption option, TextView preview, int[] sign, NumberPicker[] pickers) {
         this.option = option;
         this.preview = preview;
         this.sign = sign;
         this.pickers = pickers;
      }

      public void run() {
         // The sign is read from a one-element array, so whoever holds that array can change it
         // after this runnable is built.
         this.preview.setText(this.option.formatShift(this.sign[0], this.pickers[0].getValue(), this.pickers[1].getValue(), this.pickers[2].getValue(), this.pickers[3].getValue()));
      }
   }
