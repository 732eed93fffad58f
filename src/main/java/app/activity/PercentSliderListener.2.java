/*
 * Slider listener that writes the value as a percentage into a ShapeItem and updates and redraws
 * it. It then notifies a property listener with a fixed property id.
 */
package app.activity;

import app.shape.ShapeItem;
import lib.ui.widget.LSlider;

final class PercentSliderListener implements LSlider.ChangeListener {
   final ShapeItem shape;
   final ShapePropertyDialog.ChangeListener listener;
   final int propertyId;

   PercentSliderListener(ShapeItem shape, ShapePropertyDialog.ChangeListener listener, int propertyId) {
      this.shape = shape;
      this.listener = listener;
      this.propertyId = propertyId;
   }

   @Override
   public void onValueChanged(LSlider slider, int value, boolean fromUser) {
      this.shape.setPercent(value);
      this.shape.update();
      this.shape.invalidate();
      // Any throwable from the listener is printed and swallowed, so the shape keeps its new
      // value.
      try {
         this.listener.onPropertyChanged(this.shape, this.propertyId);
      } catch (Throwable e) {
         e.printStackTrace();
      }
   }

   @Override
   public String formatValue(int value) {
      // For example, 40 is shown as "40%".
      return value + "%";
   }

   @Override
   public void onStartTracking(LSlider slider) {
   }

   @Override
   public void onStopTracking(LSlider slider) {
   }
}
