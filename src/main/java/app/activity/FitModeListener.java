/*
 * Item-select handler for the print fit option. It closes the list dialog, writes Fit or Fill into
 * the shared options map, updates the button label and persists the choice in the settings store.
 */
package app.activity;

import core.settings.SettingsStore;
import lib.ui.widget.DialogBuilder;

class FitModeListener implements DialogBuilder.ItemSelectListener{private final FitModeClickListener __parent;
FitModeListener(FitModeClickListener parent){
super();
this.__parent=parent;
  }@Override
public void onItemSelected(DialogBuilder dlg,int id){
dlg.dismissDialog();
          // Only item 0 means Fit; every other id, including unexpected ones, is treated as Fill.
          if(id==0){
            __parent.options.put("Fit","Fit");
            __parent.button.setText(__parent.firstOption);
            SettingsStore.getInstance().putString("Home.Save.Print.Fit","Fit");
          }
          else{
            __parent.options.put("Fit","Fill");
            __parent.button.setText(__parent. secondOption);
            SettingsStore.getInstance().putString("Home.Save.Print.Fit","Fill");
      }
    }
}
