/*
 * Switches the editor's size unit when a unit button is clicked, converting the typed width and
 * height so they describe the same size in the new unit.
 */
package app.activity.dialogs;

import android.view.View;

import app.units.UnitUtils;
import lib.ui.widget.WidgetFactory;

class ValueClickListener implements View.OnClickListener {
   final SizeEditor owner;

   ValueClickListener(SizeEditor editor) {
      this.owner = editor;
   }

   @Override
   public void onClick(View v) {
      Object tag = v.getTag();
      // Only views tagged with an Integer act; the tag is the target unit, and clicking the unit
      // already in use changes nothing beyond the density clamp.
      if(tag != null && tag instanceof Integer) {
         int unit = ((Integer)tag).intValue();
         this.owner.clampDensity();
         if(this.owner.sizeUnit != unit) {
            // The limited density value and its unit feed both conversions, so width and height
            // are converted with the same density.
            float fDPI = WidgetFactory.readFloat(this.owner.dpiEdit, 0.0F);
            fDPI = UnitUtils.limitDensity(fDPI, this.owner.density);
            float width = WidgetFactory.readFloat(this.owner.widthEdit, 0.0F);
            width = UnitUtils.convertSize(width, this.owner.sizeUnit, fDPI, this.owner.density, unit);
            width = UnitUtils.roundToUnit(width, unit);
            float height = WidgetFactory.readFloat(this.owner.heightEdit, 0.0F);
            height = UnitUtils.convertSize(height, this.owner.sizeUnit, fDPI, this.owner.density, unit);
            height = UnitUtils.roundToUnit(height, unit);
            // The unit is stored before formatting because the format calls read it from the
            // editor, and updateSelection runs only once both fields hold converted values.
            this.owner.sizeUnit = unit;
            this.owner.widthEdit.setText(UnitUtils.formatShortValue(width, this.owner.sizeUnit));
            this.owner.heightEdit.setText(UnitUtils.formatShortValue(height, this.owner.sizeUnit));
            WidgetFactory.moveCursorToEnd(this.owner.widthEdit);
            WidgetFactory.moveCursorToEnd(this.owner.heightEdit);
            this.owner.updateSelection();
         }
      }

   }
}
