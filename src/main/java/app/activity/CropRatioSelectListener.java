/*
 * When an item is picked in a ratio dialog, this closes the dialog and fills two text fields from
 * the chosen ratio preset.
 */
package app.activity;

import android.widget.EditText;

import lib.ui.widget.DialogBuilder;

class CropRatioSelectListener implements DialogBuilder.ItemSelectListener {
   final RatioPreset.RatioEditAdapter owner;
   final EditText nameField;
   final RatioPreset[] items;
   final EditText valueField;

   CropRatioSelectListener(RatioPreset.RatioEditAdapter owner, EditText nameField, RatioPreset[] items, EditText valueField) {
      this.owner = owner;
      this.nameField = nameField;
      this.items = items;
      this.valueField = valueField;
   }

   @Override
   public void onItemSelected(DialogBuilder d, int index) {
      d.dismissDialog();
      // The name field gets the preset's height and the value field gets its width. The index has
      // to fall within items.
      this.nameField.setText("" + this.items[index].getHeight());
      this.valueField.setText("" + this.items[index].getWidth());
   }
}
