/*
 * Slider listener that sets the rotation angle of a text element's color from the slider. It then
 * tells the edit listener which list position changed.
 */
package app.activity;

import app.shape.TextElement;
import lib.ui.widget.LSlider;

final class RotationSliderListener2 implements LSlider.ChangeListener{private final TextElement __parent;
  final EditPanels.EditListener val$dl;
 final int val$position;
RotationSliderListener2(TextElement parent,EditPanels.EditListener p0,int p1){
super();
this.__parent=parent;
  this.val$dl=p0;
  this.val$position=p1;
  }@Override
public void onValueChanged(LSlider seekBar,int angle,boolean flag){
// Applies the same 180 shift as the hue sliders: 0 maps to 180 and 270 maps to 90.
int rotation=(angle+180) % 360;
       __parent.getTextColor().setAngle(rotation);
try{
 // Errors from the edit listener are only logged, so the new angle stays set.
 val$dl.onValueChangedAt(__parent,val$position);
}catch(Throwable ex){ex.printStackTrace();    }
    }@Override
public void onStartTracking(LSlider seekBar){
/* empty */
  }@Override
public void onStopTracking(LSlider seekBar){
/* empty */
  }@Override
public String formatValue(int value){
return value+"\u00b0";
  }}
