/*
 * Rotates the photo view from a slider whose integer value is in tenths of a degree. Tracking
 * start and stop bracket the rotation, and user moves set the angle in between.
 */
package app.activity;

import lib.ui.widget.LSlider;

class RotationSliderListener implements LSlider.ChangeListener {
   final TransformPanel owner;

   RotationSliderListener(TransformPanel owner) {
      this.owner = owner;
   }

   @Override
   public void onStartTracking(LSlider slider) {
      this.owner.getPhotoView().startRotation(null);
   }

   @Override
   public void onStopTracking(LSlider slider) {
      this.owner.getPhotoView().finishRotation();
   }

   @Override
   public void onValueChanged(LSlider slider, int value, boolean fromUser) {
      // Programmatic slider changes are ignored, so setting the slider does not rotate the photo.
      if(fromUser) {
         this.owner.getPhotoView().setRotationAngle(this.owner.computeAngle((float)value / 10.0F));
      }

   }

   @Override
   public String formatValue(int value) {
      // For example, 125 is shown as "12.5°".
      return (float)value / 10.0F + "\u00b0";
   }
}
