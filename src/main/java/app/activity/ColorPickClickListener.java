/*
 * Handles a tap on a color swatch in a popup grid: closes the grid, reads the color, and sets it
 * as the photo view's filter shape-mask color.
 */
package app.activity;

import android.view.View;

import lib.ui.widget.PopupPanel;
import lib.ui.widget.LColorCodeView;

class ColorPickClickListener implements View.OnClickListener {
   final ShapeToolView owner;
   final PopupPanel grid;

   ColorPickClickListener(ShapeToolView owner, PopupPanel grid) {
      this.owner = owner;
      this.grid = grid;
   }

   @Override
   public void onClick(View view) {
      this.grid.dismiss();
      int color;
      if(view instanceof LColorCodeView) {
         color = ((LColorCodeView)view).getColor();
      } else {
         // A tap on any view that is not an LColorCodeView counts as color 0.
         color = 0;
      }

      boolean selected;
      if(color != 0) {
         selected = true;
      } else {
         selected = false;
      }

      // The button shows as selected only for a nonzero color, so color 0 turns the indicator off.
      this.owner.imageButton3.setSelected(selected);
      this.owner.controller.getPhotoView().setFilterShapeMaskColor(color);
      // The view refreshes only after the mask color is set.
      this.owner.controller.getPhotoView().refresh();
   }
}
