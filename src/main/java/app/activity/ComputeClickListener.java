/*
 * On click, derives the second value from the first by dividing by the equilateral ratio and
 * rounding, then shows it in the text field with the cursor at the end.
 */
package app.activity;

import android.view.View;
import android.widget.EditText;
import app.shape.RoundTriangle;
import lib.ui.widget.WidgetFactory;

final class ComputeClickListener implements android.view.View.OnClickListener {
    final int[] values;
    final EditText output;

ComputeClickListener(int[] values, EditText output) {
  this.values = values;
  this.output = output;
}

@Override
public void onClick(View v) {
  // The result goes back into the shared array, so whoever holds that array sees the new value.
  this.values[1] = Math.round(this.values[0] / RoundTriangle.getEquilateralRatio());
  this.output.setText("" + this.values[1]);
  WidgetFactory.moveCursorToEnd(this.output);
}
}
