package app.activity;

import android.content.Context;
import android.view.View;

class BrushSettingsClickListener2 implements View.OnClickListener {
  final Context context;
  
  final DrawingPanel drawing;
  
  BrushSettingsClickListener2(DrawingPanel paramDrawingPanel, Context paramContext) {
    this.drawing = paramDrawingPanel;
    this.context = paramContext;
  }
  
  @Override
  public void onClick(View paramView) {
    OptionDialog.SliderValue sliderValue1 = new OptionDialog.SliderValue(drawing.getEditView().getDrawingBrushSize(), drawing.getEditView().getDrawingBrushHardness(), -1, 142);
    // The lasso set passes -1 where the brush and eraser sets pass a size.
    OptionDialog.SliderValue sliderValue2 = new OptionDialog.SliderValue(-1, drawing.getEditView().getDrawingLassoHardness(), -1, 143);
    OptionDialog.SliderValue sliderValue3 = new OptionDialog.SliderValue(drawing.getEditView().getDrawingEraserSize(), drawing.getEditView().getDrawingEraserHardness(), -1, 144);
    // Drawing mode 2 opens on the second slider set and mode 3 on the third. Any other mode opens
    // on the first.
    int i = drawing.getEditView().getDrawingMode();
    int j = 0;
    if (i == 2) {
      j = 1;
    } else if (i == 3) {
      j = 2;
    } 
    new OptionDialog(this.context, drawing.getEditView().getScale(), new OptionDialog.SliderValue[] { sliderValue1, sliderValue2, sliderValue3 }, j, drawing.getEditView().getBrushHandle(), true, new BrushSettingsListener5(this, sliderValue1, sliderValue2, sliderValue3));
  }
}
