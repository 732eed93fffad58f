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

      /**
       * sign[0] and the pickers are read on each run, so later changes show on the next run.
       * pickers must hold at least four entries, passed in order.
       */
      public void run() {
         MetadataTimeOption option = this.option;
         int sign = this.sign[0];
         NumberPicker first = this.pickers[0];
         NumberPicker second = this.pickers[1];
         NumberPicker third = this.pickers[2];
         this.preview.setText(option.formatShift(sign, first.getValue(), second.getValue(), third.getValue(), this.pickers[3].getValue()));
      }
   }
