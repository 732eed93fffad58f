/*
 * Adapts a shape view's stroke settings to the edit panels' selection-state interface. The name
 * maps to the stroke pattern, the size to its interval, and checked to round strokes.
 */
package app.activity;

import android.content.res.ColorStateList;
import android.widget.ImageButton;

class TextStyleCallback implements EditPanels.SelectionState {
   final ShapeStyleDialog owner;
   final ShapeView presenter;
   final ImageButton button;
   final ColorStateList colors;

   TextStyleCallback(ShapeStyleDialog owner, ShapeView presenter, ImageButton button, ColorStateList colors) {
      this.owner = owner;
      this.presenter = presenter;
      this.button = button;
      this.colors = colors;
   }

   @Override
   public void setName(String name) {
      this.presenter.setStrokePattern(name);
      // Setting a name also retints the button icon for that pattern, so the button matches the
      // shape.
      EditPanels.setRatioIconTinted(this.button, name, this.colors);
   }

   @Override
   public String getName() {
      return this.presenter.getStrokePattern();
   }

   @Override
   public int getSize() {
      return this.presenter.getStrokePatternInterval();
   }

   @Override
   public void setSize(int value) {
      this.presenter.setStrokePatternInterval(value);
   }

   @Override
   public boolean isChecked() {
      return this.presenter.isStrokeRound();
   }

   @Override
   public void setChecked(boolean value) {
      this.presenter.setStrokeRound(value);
   }

   /**
    * Does nothing, since each setter already writes straight to the shape view.
    */
   @Override
   public void apply() {
   }
}
