package app.activity;

import app.shape.TextElement;
import lib.ui.widget.LSlider;

final class SliderListener8 implements LSlider.ChangeListener {
   final int index;
   final TextElement element;
   final EditPanels.EditListener listener;

   SliderListener8(TextElement element, EditPanels.EditListener listener, int index) {
      this.element = element;
      this.listener = listener;
      this.index = index;
   }

   /**
    * Formats the slider value as a percentage, e.g. 75 shows as "75%".
    */
   public String formatValue(int value) {
      StringBuilder builder = new StringBuilder();
      builder.append(value);
      builder.append("%");
      return builder.toString();
   }

   public void onStartTracking(LSlider slider) {
   }

   /**
    * Letter spacing is applied on every change, whether from the user or not. The element is updated
    * before the listener runs. A listener failure is only logged.
    */
   public void onValueChanged(LSlider slider, int value, boolean fromUser) {
      this.element.setLetterSpacing(value);
      this.element.onBeforeDraw();
      this.element.refreshLockRatio();

      try {
         this.listener.onValueChangedAt(this.element, this.index);
      } catch (Throwable e) {
         e.printStackTrace();
      }

   }

   public void onStopTracking(LSlider slider) {
   }
}
