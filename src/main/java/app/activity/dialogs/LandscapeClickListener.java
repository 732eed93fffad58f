/*
 * Landscape radio-button handler: the two radio buttons share no group, so it unchecks portrait by
 * hand, records orientation 1 and reports it to any listener, printing listener exceptions instead
 * of letting them escape.
 */
package app.activity.dialogs;

import android.view.View;

class LandscapeClickListener implements View.OnClickListener {
   final PaperSizeView picker;

   LandscapeClickListener(PaperSizeView view) {
      this.picker = view;
   }

   @Override
   public void onClick(View v) {
      this.picker.portraitButton.setChecked(false);
      this.picker.orientation = 1;
      if(this.picker.listener != null) {
         try {
            this.picker.listener.onOrientationChanged(this.picker.orientation);
         } catch (Exception e) {
            e.printStackTrace();
         }
      }

   }
}
