/*
 * Passes each slider value straight to the owner's setScale; formatValue returns null and tracking
 * start and stop do nothing.
 */
package app.activity;

import lib.ui.widget.LSlider;

final class ScaleSliderListener implements LSlider.ChangeListener {
   final ToolHost2 owner;

   ScaleSliderListener(ToolHost2 owner) {
      this.owner = owner;
   }

   @Override
   public String formatValue(int value) {
      return null;
   }

   @Override
   public void onStartTracking(LSlider slider) {
   }

   @Override
   public void onValueChanged(LSlider slider, int progress, boolean fromUser) {
      this.owner.setScale(progress);
   }

   @Override
   public void onStopTracking(LSlider slider) {
   }
}
