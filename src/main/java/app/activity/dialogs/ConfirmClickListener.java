/*
 * Click handler that clamps the editor's density value first and only then opens the editor's
 * density picker.
 */
package app.activity.dialogs;

import android.view.View;

class ConfirmClickListener implements View.OnClickListener {
   final SizeEditor owner;

   ConfirmClickListener(SizeEditor editor) {
      this.owner = editor;
   }

   @Override
   public void onClick(View v) {
      this.owner.clampDensity();
      this.owner.showDensityPicker();
   }
}
