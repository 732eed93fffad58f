/*
 * Slider listener that sets a shape's shadow angle directly from the slider value, without the 180
 * shift used by the hue sliders. It labels the value in degrees and ignores tracking start and
 * stop.
 */
package app.activity;

import lib.ui.widget.LSlider;

class SliderListener3 implements LSlider.ChangeListener{private final ShapeStyleDialog __parent;
 final ShapeView val$shape;
SliderListener3(ShapeStyleDialog parent,ShapeView p0){
  super();
  this.__parent=parent;
  this.val$shape=p0;  }@Override
public void onValueChanged(LSlider view,int value,boolean fromUser){
val$shape.setShadowAngle(value);
  }@Override
public void onStartTracking(LSlider lsv){
/* empty */
  }@Override
public void onStopTracking(LSlider lsv){
/* empty */
  }@Override
public String formatValue(int value){
return value + "\u00b0";
  }
}
