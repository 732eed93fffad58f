/*
 * Click handler that selects the auto button and deselects the manual one. It then enables the
 * filename input and, recursively, the filename layout; OptionToggleOff does the opposite.
 */
package app.activity;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import lib.ui.widget.WidgetFactory;

class ToggleClickListener6 implements View.OnClickListener{private final FilenameInputView __parent;
 final Button val$asAuto;
 final Button val$asManual;
 final TextView val$filenameInput;
 final LinearLayout val$filenameLayout;
ToggleClickListener6(FilenameInputView parent,Button p0,Button p1,TextView p2,LinearLayout p3){
  super();
  this.__parent=parent;
  this.val$asAuto=p0;
  this.val$asManual=p1;
  this.val$filenameInput=p2;
  this.val$filenameLayout=p3;  }@Override
public void onClick(View p1){
val$asAuto.setSelected(true);      val$asManual.setSelected(false);
      val$filenameInput.setEnabled(true);  WidgetFactory.setEnabledRecursive    (val$filenameLayout,true);  
    }}
