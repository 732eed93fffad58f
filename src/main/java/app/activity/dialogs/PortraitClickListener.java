/*
 * Portrait radio-button handler mirroring the landscape one: the buttons share no group, so it
 * unchecks landscape by hand, sets orientation 0 and reports it to any listener, printing listener
 * exceptions.
 */
package app.activity.dialogs;

import android.view.View;

class PortraitClickListener implements View.OnClickListener {
   final PaperSizeView picker;

   PortraitClickListener(PaperSizeView view) {
      this.picker = view;
   }

   @Override
   public void onClick(View v) {
      this.picker.landscapeButton.setChecked(false);
      this.picker.orientation = 0;
      if(this.picker.listener != null) {
         try {
            this.picker.listener.onOrientationChanged(this.picker.orientation);
         } catch (Exception e) {
            e.printStackTrace();
         }
      }

   }
}
