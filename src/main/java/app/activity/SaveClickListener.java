/*
 * Click listener that hides the DrawingPanel's overlay panel, passing true to hideOverlayPanel.
 */
package app.activity;

import android.view.View;

class SaveClickListener implements View.OnClickListener {
   final DrawingPanel owner;

   SaveClickListener(DrawingPanel owner) {
      this.owner = owner;
   }

   @Override
   public void onClick(View view) {
      this.owner.hideOverlayPanel(true);
   }
}
