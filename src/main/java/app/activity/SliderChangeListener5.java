/*
 * Drives a text element's blur from a slider: each change sets the blur, then notifies the edit
 * listener with the element and its index, and values are formatted as plain decimal text.
 */
package app.activity;

import app.shape.TextElement;
import lib.ui.widget.LSlider;

final class SliderChangeListener5 implements LSlider.ChangeListener {
   final TextElement owner;
   final EditPanels.EditListener callback;
   final int index;

   SliderChangeListener5(TextElement owner, EditPanels.EditListener callback, int index) {
      this.owner = owner;
      this.callback = callback;
      this.index = index;
   }

   @Override
   public String formatValue(int value) {
      StringBuilder builder = new StringBuilder();
      builder.append("");
      builder.append(value);
      return builder.toString();
   }

   @Override
   public void onStartTracking(LSlider slider) {
   }

   @Override
   public void onValueChanged(LSlider slider, int progress, boolean fromUser) {
      this.owner.setTextBlur(progress);

      // A failure in the listener is printed and swallowed, so the blur already set stays and the
      // slider keeps working.
      try {
         this.callback.onValueChangedAt(this.owner, this.index);
      } catch (Throwable throwable) {
         throwable.printStackTrace();
      }

   }

   @Override
   public void onStopTracking(LSlider slider) {
   }
}
