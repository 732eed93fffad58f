/*
 * Click handler that first clamps the editor's density value and then opens its paper-size picker,
 * in that order.
 */
package app.activity.dialogs;

import android.view.View;

class ApplyClickListener implements View.OnClickListener {
   final SizeEditor owner;

   ApplyClickListener(SizeEditor editor) {
      this.owner = editor;
   }

   @Override
   public void onClick(View v) {
      this.owner.clampDensity();
      this.owner.showPaperPicker();
   }
}
