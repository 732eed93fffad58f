/*
 * Mirrors a checkbox into one bit of the export options' flags on each click: checked sets the
 * item's bit and unchecked clears it, so 0b0101 with bit 0b0010 becomes 0b0111.
 */
package app.activity;

import android.view.View;

class FlagToggleListener implements View.OnClickListener {
  final OptionViews.ExportOptions.MetaItem flag;
  final OptionViews.ExportOptions owner;

  FlagToggleListener(OptionViews.ExportOptions owner, OptionViews.ExportOptions.MetaItem flag) {
    this.owner = owner;
    this.flag = flag;
  }

  @Override
  public void onClick(View v) {
    if (flag.checkBox.isChecked()) {
      owner.flags |= flag.flag;
    } else {
      owner.flags &= ~flag.flag;
    }
  }
}
