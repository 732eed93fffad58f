/*
 * Click handler that marks the manual button as selected and the auto button as not. It then
 * disables the filename input and, recursively, the filename layout.
 */
package app.activity;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import lib.ui.widget.WidgetFactory;

class OptionToggleOff implements View.OnClickListener{private final FilenameInputView __parent;
 final Button val$asAuto;
 final Button val$asManual;
 final TextView val$filenameInput;
 final LinearLayout val$filenameLayout;
OptionToggleOff(FilenameInputView parent,Button p0,Button p1,TextView p2,LinearLayout p3){
  super();
  this.__parent=parent;
  this.val$asAuto=p0;
  this.val$asManual=p1;
  this.val$filenameInput=p2;
  this.val$filenameLayout=p3;  }@Override
public void onClick(View p1){
val$asAuto.setSelected(
          false);  val$asManual.setSelected(true      );
      // ToggleClickListener6 does the reverse, so each pair of states must stay opposite between
      // the two handlers.
      val$filenameInput.setEnabled(false);WidgetFactory.setEnabledRecursive(val$filenameLayout      ,false);
    }}
