package app.activity;

import app.activity.dialogs.NameFormatDialog;

/**
 * Adapts the token picker callbacks to the owner's target value and text. Every option check
 * returns true.
 */
class ParamBridge implements NameFormatDialog.Callback {
  final EditTextDialogClickListener owner;

  ParamBridge(EditTextDialogClickListener listener) {
    owner = listener;
  }

  @Override
  public long getTime() {
    return owner.option.value;
  }

  @Override
  public void setTime(long newValue) {
    owner.option.value = newValue;
  }

  @Override
  public boolean hasDateOption() {
    return true;
  }

  @Override
  public boolean hasTimeOption() {
    return true;
  }

  @Override
  public boolean hasTextOption() {
    return true;
  }

  @Override
  public void insertText(String text) {
    owner.text.append(text);
  }
}
