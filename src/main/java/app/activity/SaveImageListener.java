/*
 * Handles the puzzle crop tool's save dialog. On button 0 it checks the output folder and file
 * name, and on failure it shows a localized error and keeps the dialog open. If the checks pass,
 * it collects the overwrite, format, quality and background color choices, then copies preview
 * options into the shared map. It then starts a bitmap save in a task dialog and closes the save
 * dialog; any other button only closes it.
 */
package app.activity;

import android.content.Context;
import android.widget.CheckBox;
import android.widget.EditText;

import java.util.Map;

import app.activity.dialogs.FormatPicker;
import app.activity.dialogs.FormatSpinner;
import app.activity.dialogs.PreviewView;
import app.filesave.StringTemplate;
import app.language.LocaleManager;
import lib.image.bitmap.LBitmapCodec;
import lib.ui.widget.DialogBuilder;
import lib.ui.widget.TaskDialog;

class SaveImageListener implements DialogBuilder.ButtonClickListener{final PuzzleCropView __parent;
  final String[] val$dirRef;
 final Context val$context;
 final EditText val$nameInput;
 final CheckBox val$overwriteCheck;
 final FormatPicker val$formatChoice;
 final FormatSpinner val$quality;
 final PreviewView val$pv;
 final Map val$params;
SaveImageListener(PuzzleCropView parent,String[] p0,Context p1,EditText p2,CheckBox p3,FormatPicker p4,FormatSpinner p5,PreviewView p6,Map p7){
  super();
  this.__parent=parent;
  this.val$dirRef=p0;
  this.val$context=p1;
  this.val$nameInput=p2;
  this.val$overwriteCheck=p3;
  this.val$formatChoice=p4;
  this.val$quality=p5;
  this.val$pv=p6;
  this.val$params=p7;
  }@Override
public void onButtonClick(DialogBuilder dlg,int index){
// The folder comes from a one-element array that the cancel handler also reads, so this is the
// latest choice.
if (index == 0) {      String out=val$dirRef[0];    
      // A path for which isSafPath is false is rejected with the localized template, whose name
      // slot is filled with a localized label.
      if (!StorageHelper.isSafPath(out)) {        StringTemplate st=new StringTemplate(LocaleManager.getString(val$context,257));  
        st.put("name",LocaleManager.getString(val$context,249)
        );    
        ((BaseActivity)val$context).showError(st.render(),null,null);    
        // Returning here skips the final dismissDialog, so the dialog stays open for correction.
        return;  }
    if (!StorageHelper.isPathWritable(val$context,out,true)) {      ((BaseActivity)val$context).showError(LocaleManager.getString(val$context,372),null,null);    return;  }
    // The name is trimmed, so a name made only of spaces counts as empty and gets the same
    // template with a different label.
    String name=val$nameInput.getText().toString().trim();    if (name.length() <= 0) {        StringTemplate st=new StringTemplate(LocaleManager.getString(val$context,257)  
        );    st.put("name",LocaleManager.getString(val$context,250)        );    ((BaseActivity)val$context).showError(st.render(),null,null);
        return;      }      boolean overwrite=val$overwriteCheck.isChecked();      LBitmapCodec.ImageFormat format=val$formatChoice.getFormat();
    // Formats without quality support are saved at 100, whatever the spinner shows.
    int quality=LBitmapCodec.supportsQuality(format) ? val$quality.getQuality() : 100;
int color=val$pv.getImageBackgroundColor();
    // Preview options are written into the shared map before the save task starts.
    val$pv.putOptions(val$params);    new TaskDialog(val$context).
    start(new BitmapSaveTask(this,out,name,overwrite,format,quality,color));
      }    dlg.dismissDialog();
  }
}
