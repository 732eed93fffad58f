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
  public long getSerialNumber() {
    return owner.option.value;
  }

  @Override
  public void setSerialNumber(long newValue) {
    owner.option.value = newValue;
  }

  @Override
  public boolean hasExifDateOption() {
    return true;
  }

  @Override
  public boolean hasSourceNameOption() {
    return true;
  }

  @Override
  public boolean hasSerialNumber() {
    return true;
  }

  @Override
  public void insertText(String text) {
    owner.text.append(text);
  }
}
