package app.activity;

import android.view.View;

/**
 * Mirrors the checkbox into owner.flags. Checking sets this item's bit, and unchecking clears only
 * that bit.
 */
class FlagToggleListener implements View.OnClickListener {
  final ExportSettings.ExportOptions.MetaItem flag;
  final ExportSettings.ExportOptions owner;

  FlagToggleListener(ExportSettings.ExportOptions owner, ExportSettings.ExportOptions.MetaItem flag) {
    this.owner = owner;
    this.flag = flag;
  }

  @Override
  public void onClick(View v) {
    if (flag.checkBox.isChecked()) {
      owner.flags |= flag.bit;
    } else {
      owner.flags &= ~flag.bit;
    }
  }
}
