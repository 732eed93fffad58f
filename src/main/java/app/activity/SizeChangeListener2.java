/*
 * Size-dialog callback that writes the chosen width and height into the submit handler's two
 * fields and moves each cursor to the end of its text.
 */
package app.activity;

import app.activity.dialogs.SizeDialogs;
import lib.ui.widget.WidgetFactory;

class SizeChangeListener2 implements SizeDialogs.SizeListener{private final SubmitClickListener __parent;
SizeChangeListener2(SubmitClickListener parent){
super();
this.__parent=parent;
  }@Override
public void onSizeChanged(int w,int h){
__parent. firstField.setText(""+ w);
__parent. secondField.setText(""+ h);  
        WidgetFactory.moveCursorToEnd(__parent.firstField)
        ;  WidgetFactory.moveCursorToEnd(__parent. secondField   );
      }
    }
