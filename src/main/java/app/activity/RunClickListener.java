/*
 * Click listener that toggles the tool row of its PixelToolPanel.
 */
package app.activity;

import android.view.View;

class RunClickListener implements View.OnClickListener {
   final PixelToolPanel owner;

   RunClickListener(PixelToolPanel owner) {
      this.owner = owner;
   }

   @Override
   public void onClick(View view) {
      this.owner.toggleToolRow();
   }
}
