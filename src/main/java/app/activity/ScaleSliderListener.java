package app.activity;

import lib.ui.widget.LSlider;

final class ScaleSliderListener implements LSlider.OnSliderChangeListener {
   final ToolHost2 owner;

   ScaleSliderListener(ToolHost2 owner) {
      this.owner = owner;
   }

   @Override
   public String formatValue(int value) {
      return null;
   }

   @Override
   public void onStartTrackingTouch(LSlider slider) {
   }

   @Override
   public void onProgressChanged(LSlider slider, int progress, boolean fromUser) {
      this.owner.setScale(progress);
   }

   @Override
   public void onStopTrackingTouch(LSlider slider) {
   }
}
