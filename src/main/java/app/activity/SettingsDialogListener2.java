/*
 * Button handler for a settings dialog that only dismisses the dialog, whichever button was
 * pressed.
 */
package app.activity;

import lib.ui.widget.DialogBuilder;

class SettingsDialogListener2 implements DialogBuilder.ButtonClickListener{private final SettingsActivity __parent;
SettingsDialogListener2(SettingsActivity parent){
  super();
  this.__parent=parent;
  }@Override
public void onButtonClick(DialogBuilder handle,int id){
handle.dismissDialog();
}
}
