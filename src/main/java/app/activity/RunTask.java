/*
 * Confirm action that stores the hardware acceleration flag captured at construction, refreshes
 * the settings screen's values and reports success by returning true.
 */
package app.activity;

class RunTask implements SettingsActivity.ConfirmAction{private final SettingsChoiceListener2 __parent;
  final boolean val$isChecked;
RunTask(SettingsChoiceListener2 parent,boolean p0){
  super();
  this.__parent=parent;
  this.val$isChecked=p0;  }@Override
public boolean run(){
AppSettings.setHardwareAcceleration(val$isChecked
  );__parent.settingsActivity.refreshValues();
        return   true;   
    }
}
