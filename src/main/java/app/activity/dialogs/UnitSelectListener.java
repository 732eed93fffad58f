/*
 * Handles a choice in the density-unit list: the item index selects an entry of the unit array,
 * and the typed density is converted into that unit, limited, stored and shown again before the
 * ratio text is refreshed.
 */
package app.activity.dialogs;

import app.units.UnitUtils;
import lib.ui.widget.DialogBuilder;
import lib.ui.widget.WidgetFactory;

class UnitSelectListener implements DialogBuilder.ItemSelectListener {
   final SizeEditor owner;
   final int[] values;

   UnitSelectListener(SizeEditor editor, int[] validDPI) {
      this.owner = editor;
      this.values = validDPI;
   }

   @Override
   public void onItemSelected(DialogBuilder dialog, int item) {
      dialog.dismissDialog();
      int newDPI = this.values[item];
      // An unreadable field is treated as 0 before conversion.
      float fDPI = WidgetFactory.readFloat(this.owner.dpiEdit, 0.0F);
      // Converts from the old density unit before overwriting it. density is stored before
      // formatting, because formatDensity reads it.
      fDPI = UnitUtils.convertDensity(fDPI, this.owner.density, newDPI);
      fDPI = UnitUtils.limitDensity(fDPI, newDPI);
      this.owner.density = newDPI;
      this.owner.dpiEdit.setText(UnitUtils.formatDensity(fDPI, this.owner.density));
      WidgetFactory.moveCursorToEnd(this.owner.dpiEdit);
      this.owner.updateRatioText();
   }
}
