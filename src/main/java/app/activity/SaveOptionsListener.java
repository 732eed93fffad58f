/*
 * Cancel handler for the puzzle crop save dialog. Whenever the dialog is cancelled, it persists
 * the current form to the settings store under the Tool.PuzzleCrop keys: folder, file name,
 * overwrite flag, format name and, where the format allows it, quality.
 */
package app.activity;

import android.widget.CheckBox;
import android.widget.EditText;

import app.activity.dialogs.FormatPicker;
import app.activity.dialogs.FormatSpinner;
import core.settings.SettingsStore;
import lib.image.bitmap.LBitmapCodec;
import lib.ui.widget.DialogBuilder;

class SaveOptionsListener implements DialogBuilder.CancelListener{  private final  PuzzleCropView __parent;
 final String[] val$dirRef;
 final EditText val$nameInput;
 final CheckBox val$overwriteCheck;
 final FormatPicker val$formatChoice;
 final FormatSpinner val$quality;
SaveOptionsListener(PuzzleCropView parent,String[] p0,EditText p1,CheckBox p2,FormatPicker p3,FormatSpinner p4){
  super();
  this. __parent=parent;
  this.val$dirRef=p0;
  this.val$nameInput=p1;
  this.val$overwriteCheck=p2;
  this.val$formatChoice=p3;
  this.val$quality=p4;  }@Override
public void onCancelled(DialogBuilder dlg){
// Folder and name are trimmed before storing, and the folder is read from the same one-element
// array the save button uses.
SettingsStore.getInstance().    putString("Tool.PuzzleCrop.Directory",val$dirRef[0].
     trim());
    SettingsStore.getInstance().
    putString("Tool.PuzzleCrop.Filename",val$nameInput.getText().toString().trim()
    );
    SettingsStore.getInstance().putBoolean("Tool.PuzzleCrop.Overwrite",val$overwriteCheck.isChecked()
    );
    SettingsStore.getInstance().putString("Tool.PuzzleCrop.Format",LBitmapCodec.getFormatName(val$formatChoice.getFormat())
    );  
    // Quality is written only for formats that support it, so otherwise a previously stored
    // quality stays untouched.
    if(LBitmapCodec.supportsQuality(val$formatChoice.getFormat())){
      SettingsStore.getInstance().putInt(  "Tool.PuzzleCrop.Quality",val$quality.getQuality());
    }
  }}
