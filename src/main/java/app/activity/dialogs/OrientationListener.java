/*
 * Keeps the editor's width and height fields in line with the paper orientation and passes preset
 * sizes on to the editor. Both fields are read and rounded in the current size unit, then swapped
 * only when their order contradicts the chosen orientation.
 */
package app.activity.dialogs;

import app.units.UnitUtils;
import lib.ui.widget.WidgetFactory;

class OrientationListener implements PaperSizeView.PaperSizeListener {
   final SizeEditor owner;

   OrientationListener(SizeEditor editor) {
      this.owner = editor;
   }

   @Override
   public void onOrientationChanged(int orientation) {
      float width = WidgetFactory.readFloat(this.owner.widthEdit, 0.0F);
      width = UnitUtils.roundToUnit(width, this.owner.sizeUnit);
      float height = WidgetFactory.readFloat(this.owner.heightEdit, 0.0F);
      height = UnitUtils.roundToUnit(height, this.owner.sizeUnit);
      // Example: 8.5 by 11 with orientation 1 becomes 11 by 8.5, while orientation 0 leaves it;
      // equal values never swap, and an unreadable field counts as 0.
      boolean doSwap = false;
      if(orientation == 1) {
         if(width < height) {
            doSwap = true;
         }
      } else if(width > height) {
         doSwap = true;
      }

      if(doSwap) {
         this.owner.widthEdit.setText(UnitUtils.formatShortValue(height, this.owner.sizeUnit));
         this.owner.heightEdit.setText(UnitUtils.formatShortValue(width, this.owner.sizeUnit));
         WidgetFactory.moveCursorToEnd(this.owner.widthEdit);
         WidgetFactory.moveCursorToEnd(this.owner.heightEdit);
      }
   }

   @Override
   public void onSizeChanged(String key, float width, float height) {
      // The picker's current orientation goes along with the preset, whose dimensions arrive in
      // portrait order.
      this.owner.updateSizes(width, height, this.owner.paperView.getPaperOrientation());
   }
}
