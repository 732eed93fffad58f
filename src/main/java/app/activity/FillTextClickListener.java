/*
 * On click, copies the settings entry's value into the target text field, replacing whatever the
 * field held.
 */
package app.activity;

import android.view.View;
import android.widget.EditText;
import core.settings.SettingsStore;

class FillTextClickListener implements android.view.View.OnClickListener {
  final ToolHost owner;
  final EditText target;
  final SettingsStore.Entry source;

FillTextClickListener(ToolHost owner, EditText target, SettingsStore.Entry source) {
  this.owner = owner;
  this.target = target;
  this.source = source;
}

@Override
public void onClick(View v) {
  // The value is read at click time, so a change made to the entry after construction is what
  // appears.
  this.target.setText(this.source.value);
}
}
