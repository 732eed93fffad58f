/*
 * Toggles the horizontal flip of the panel's flip view and shows the new state as the tapped
 * view's selection.
 */
package app.activity;

import android.view.View;

class FlipToggleClickListener implements View.OnClickListener {
   final AlphaAdjustPanel owner;

   FlipToggleClickListener(AlphaAdjustPanel owner) {
      this.owner = owner;
   }

   @Override
   public void onClick(View view) {
      // XOR with true negates the current flag.
      boolean flipX = this.owner.flipView.getFlipX() ^ true;
      view.setSelected(flipX);
      this.owner.flipView.setFlipX(flipX);
      // postInvalidate schedules the redraw rather than drawing immediately.
      this.owner.flipView.postInvalidate();
   }
}
