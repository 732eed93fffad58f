/*
 * Resets the resize fields: clears values[2], unchecks the box, and writes the width and height
 * parsed from the two stored strings into the text fields.
 */
package app.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

class ResetFieldsClickListener implements View.OnClickListener {
   final ResizePanel owner;
   final int[] values;
   final CheckBox checkBox;
   final String[] strings;
   final EditText widthField;
   final EditText heightField;

   ResetFieldsClickListener(ResizePanel owner, int[] values, CheckBox checkBox, String[] strings, EditText widthField, EditText heightField) {
      this.owner = owner;
      this.values = values;
      this.checkBox = checkBox;
      this.strings = strings;
      this.widthField = widthField;
      this.heightField = heightField;
   }

   @Override
   public void onClick(View view) {
      this.values[2] = 0;
      this.checkBox.setChecked(false);
      int height = 0;

      int width;
      // Any parse failure leaves both at zero: a bad width skips the height parse, and a bad
      // height makes the catch overwrite the parsed width, so "abc","600" and "800","x" both give
      // 0 and 0.
      try {
         width = Integer.parseInt(this.strings[0]);
         height = Integer.parseInt(this.strings[1]);
      } catch (Exception e) {
         width = 0;
      }

      StringBuilder builder = new StringBuilder();
      builder.append("");
      builder.append(width);
      this.widthField.setText(builder.toString());
      if (this.values[2] == 0) {
         builder = new StringBuilder();
         builder.append("");
         builder.append(height);
         this.heightField.setText(builder.toString());
      }

   }
}
