/*
 * Applies the chosen point count to a curve shape and redraws the preview. It then marks which
 * preset button matches the count. The count comes from a one-element array that is read each time
 * this runs.
 */
package app.activity;

import android.view.View;

import app.shape.CurveShape;

class SelectionUpdater2 implements Runnable {
   final int[] selectedCount;
   final CurveShape shape;
   final View preview;
   final int[] counts;
   final View[] buttons;
   final ControlsHost presenter;

   SelectionUpdater2(ControlsHost presenter, int[] selectedCount, CurveShape shape, View preview, int[] counts, View[] buttons) {
      this.presenter = presenter;
      this.selectedCount = selectedCount;
      this.shape = shape;
      this.preview = preview;
      this.counts = counts;
      this.buttons = buttons;
   }

   public void run() {
      int count = this.selectedCount[0];
      this.shape.setPointCount(count);
      // postInvalidate schedules the redraw, so it may be called from a thread other than the UI
      // thread.
      this.preview.postInvalidate();
      int i = 0;
      // The buttons array needs counts.length + 1 entries.
      boolean matched = false;

      while(true) {
         int[] counts = this.counts;
         if (i >= counts.length) {
            // The extra last button stands for a custom value.
            this.buttons[counts.length].setSelected(matched ^ true);
            return;
         }

         // Each preset button is selected only when its count equals the chosen one. For example,
         // with counts {3, 5, 8} and count 6, buttons 0 to 2 are cleared and buttons[3] is
         // selected.
         if (counts[i] == count) {
            this.buttons[i].setSelected(true);
            matched = true;
         } else {
            this.buttons[i].setSelected(false);
         }

         ++i;
      }
   }
}
