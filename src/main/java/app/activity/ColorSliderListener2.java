/*
 * Slider listener that turns the slider value into a hue angle for either the fill or the stroke
 * of a shape, as chosen by the flag captured at construction. It then copies the resulting color
 * into the color preview view.
 */
package app.activity;

import lib.ui.widget.LGraphicColorView;
import lib.ui.widget.LSlider;

class ColorSliderListener2 implements LSlider.ChangeListener{private final ShapeStyleDialog __parent;
  final boolean val$fill;
 final ShapeView val$shape;
 final LGraphicColorView val$color;
ColorSliderListener2(ShapeStyleDialog parent,boolean p0,ShapeView p1,LGraphicColorView p2){
  super();
  this.__parent=parent;
  this.val$fill=p0;
  this.val$shape=p1;
  this.val$color=p2;
  }@Override
public void onValueChanged(LSlider view,int value,boolean fromUser){
// Shifts the slider value by 180 and wraps it below 360, so 0 becomes 180 and 200 becomes 20.
int hue=(value + 180) % 360;
    if (val$fill) {      val$shape.setFillAngle(hue);
      val$color.setColor(val$shape.getFillColor());  }
    else {      val$shape.setStrokeAngle(hue);
   val$color.setColor(val$shape.getStrokeColor());  }
  }@Override
public void onStartTracking(LSlider lsv){
/* empty */
  }@Override
public void onStopTracking(LSlider lsv){
/* empty */
  }@Override
public String formatValue(int value){
// Labels the raw slider value in degrees, not the shifted hue.
return value + "\u00b0";
  }
}
