/*
 * Edit listener for the object panel that routes edits to the photo view. Value changes trigger an
 * update, and selection changes select the item. A color picker session marks the view active and
 * keeps the picker on the panel until onDone clears both.
 */
package app.activity;

import app.shape.EditableItem;
import lib.ui.widget.ColorPickerDialog;

class ShapeListener implements EditPanels.EditListener{private final ObjectPanel __parent;
ShapeListener(ObjectPanel parent){
super();
this.__parent=parent;
  }@Override
public void onValueChangedAt(EditableItem p1,int p2){
__parent.getPhotoView().update();  }@Override
public void onValueChanged(EditableItem p1){
__parent.getPhotoView().  
        select(p1);
  }@Override
public void onSliderEvent(ColorPickerDialog sl){
__parent.getPhotoView().setActive
        (true,false);__parent. dialog=sl;
  }@Override
public void onDone(){
__parent. dialog=null;
__parent.getPhotoView().setActive(false,false);
  }}
