/*
 * Click handler that passes its stored button and colour array to the activity's size picker, so
 * each button opens the picker with its own data.
 */
package app.activity;

import android.view.View;
import android.widget.Button;

class ButtonClickListener6 implements android.view.View.OnClickListener {
  final SettingsActivity activity;
  final Button button;
  final int[] colors;

ButtonClickListener6(SettingsActivity activity, Button button, int[] colors) {
  this.activity = activity;
  this.button = button;
  this.colors = colors;
}

@Override
public void onClick(View v) {
  this.activity.showSizePicker(this.button, this.colors);
}
}
