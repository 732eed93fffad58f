package app.activity;

import app.activity.AppDialogs;

/**
 * Adapts the dialog callbacks to the owner's target value and text. Every capability check returns
 * true, so editing is always permitted.
 */
class ParamBridge implements AppDialogs.ParamCallbacks {
  final EditTextDialogClickListener owner;

  ParamBridge(EditTextDialogClickListener listener) {
    owner = listener;
  }

  @Override
  public long getValue() {
    return owner.target.value;
  }

  @Override
  public void setValue(long newValue) {
    owner.target.value = newValue;
  }

  @Override
  public boolean isSupported() {
    return true;
  }

  @Override
  public boolean isAllowed() {
    return true;
  }

  @Override
  public boolean isEditable() {
    return true;
  }

  @Override
  public void append(String text) {
    owner.text.append(text);
  }
}
