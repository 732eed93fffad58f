/*
 * Slider listener that turns the slider position, shifted by half a turn, into the fill color
 * angle of one shape layer. It then notifies the edit listener with that layer and its index.
 */
package app.activity;

import app.shape.ShapeLayer;
import lib.ui.widget.LSlider;

final class RotationSliderListener6 implements LSlider.ChangeListener {
  final ShapeLayer target;
  
  final EditPanels.EditListener callback;
  
  final int index;
  
  RotationSliderListener6(ShapeLayer paramShapeLayer, EditPanels.EditListener paramEditListener, int paramInt) {
    this.target = paramShapeLayer;
    this.callback = paramEditListener;
    this.index = paramInt;
  }
  
  @Override
  public String formatValue(int paramInt) {
    // Labels a position in degrees, e.g. 90 shows as "90°".
    return paramInt + "°";
  }
  
  @Override
  public void onStartTracking(LSlider paramLSlider) {}
  
  @Override
  public void onStopTracking(LSlider paramLSlider) {}
  
  @Override
  public void onValueChanged(LSlider paramLSlider, int paramInt, boolean paramBoolean) {
    // Slider range is shifted by half a turn
    paramInt = (paramInt + 180) % 360;
    // For example, 0 becomes 180, 180 becomes 0 and 270 becomes 90.
    this.target.getFillColor().setAngle(paramInt);
    try {
      this.callback.onValueChangedAt(this.target, this.index);
    } catch (Throwable throwable) {
      throwable.printStackTrace();
    } 
  }
}
