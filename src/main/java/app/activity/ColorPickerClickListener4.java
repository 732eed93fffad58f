/*
 * Opens an option dialog with a single slider row that starts at the shape view's current
 * hardness. The result goes to a ColorSelectionCallback, which receives this listener and the same
 * rows array the dialog was given.
 */
package app.activity;

import android.content.Context;
import android.view.View;

   class ColorPickerClickListener4 implements View.OnClickListener {
      final float scale;
      final Context context;
      final ShapeView shapeView;
      final ShapeStyleDialog dialog;

      ColorPickerClickListener4(ShapeStyleDialog dialog, ShapeView shapeView, Context context, float scale) {
         this.dialog = dialog;
         this.shapeView = shapeView;
         this.context = context;
         this.scale = scale;
      }

      public void onClick(View view) {
         OptionDialog.SliderValue[] rows = new OptionDialog.SliderValue[]{new OptionDialog.SliderValue(-1, this.shapeView.getHardness(), -1, 574)};
         new OptionDialog(this.context, this.scale, rows, 0,  null, false, new ColorSelectionCallback(this, rows));
      }
   }
