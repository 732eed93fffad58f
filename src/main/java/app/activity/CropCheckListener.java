/*
 * Reacts to a resize panel checkbox by recording its state in a shared array, where slot 0 is
 * width, slot 1 is height and slot 2 is the lock flag. When the box is checked, it recomputes the
 * height from the width.
 */
package app.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import lib.ui.widget.WidgetFactory;

class CropCheckListener implements View.OnClickListener{private final ResizePanel __parent;
  final int[] val$rs;
 final CheckBox val$probe;
 final EditText val$heightInput;
CropCheckListener(ResizePanel parent,int[] p0,CheckBox p1,EditText p2){
  super();
  this.__parent=parent;
  this.val$rs=p0;
  this.val$probe=p1;
  this.val$heightInput=p2;  }@Override
public void onClick(View v){
val$rs[2]=val$probe.isChecked()?1:0;
    if(val$rs[2]!=0){
      // Height follows the original aspect ratio: a 1000x500 original with width 300 gives 150,
      // and a zero original width gives 0 instead of dividing by zero.
      val$rs[1]=__parent.originalWidth!=0?Math.max(Math.round((float)__parent.originalHeight*val$rs[0]/__parent.originalWidth)
      ,0):0;
      val$heightInput.setText(""+val$rs[1]);
      WidgetFactory.moveCursorToEnd(val$heightInput);
    }
  }}
