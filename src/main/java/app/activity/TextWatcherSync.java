/*
 * Text watcher on one size field that keeps a shared array in step: slot 1 holds this field's
 * value, slot 0 the other field's value, and slot 2 the lock flag. Only onTextChanged does any
 * work.
 */
package app.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import app.shape.EditableItem;
import lib.ui.widget.WidgetFactory;

final class TextWatcherSync implements TextWatcher{private final EditText __parent;
 final int[] val$rs;
 final EditableItem val$obj;
 final EditText val$anotherInput;
TextWatcherSync(EditText parent,int[] p0,EditableItem p1,EditText p2){
  super();
  this.__parent=parent;
  this.val$rs=p0;
  this.val$obj=p1;
  this.val$anotherInput=p2;  }@Override
public void afterTextChanged(Editable p1){
/* empty */
  }@Override
public void beforeTextChanged(CharSequence p1,int p2,int p3,int p4){
/* empty */
  }@Override
public void onTextChanged(CharSequence p1,int p2,int p3,int p4){
int vc=WidgetFactory.getIntValue(__parent,0);
    // An unchanged value is ignored, so setting the same text again causes no further update.
    if(vc!=val$rs[1]){
      val$rs[1]=vc;
      if(val$rs[
      2]!=0){
        // When the lock flag is set, the other dimension is derived through the item's lock ratio,
        // rounded, and written into the other input.
        val$rs[0]=Math.round(val$obj     .scaleByLockRatio(val$rs[1]
         ,false));
        val$anotherInput.setText(""+val$rs[0]);
      }
    }
  }
}
