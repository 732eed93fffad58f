/*
 * Click handler that opens the host's scale popup for one text input. It passes the context, the
 * input view and the button captured at construction, and it ignores the clicked view argument.
 */
package app.activity;

import android.content.Context;
import android.view.View;
import android.widget.Button;

class ButtonClickListener5 implements View.OnClickListener{private final ControlsHost __parent;
 final Context val$context;
 final ControlsHost.TextInputView val$attr;
 final Button val$button;
ButtonClickListener5(ControlsHost parent,Context p0,ControlsHost.TextInputView p1,Button p2){
  super();
  this.__parent=parent;
  this.val$context=p0;
  this.val$attr=p1;
  this.val$button=p2;  }@Override
public void onClick(View p1){
__parent.  
        showScalePopup(val$context,val$attr,val$button);  }
}
