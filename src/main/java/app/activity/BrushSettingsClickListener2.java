/*
 * On click, opens an OptionDialog seeded with the photo view's current brush, lasso and eraser
 * size and hardness values. The dialog starts on the entry that matches the current drawing mode,
 * and BrushSettingsListener5 receives the three slider values the dialog edits.
 */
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
    OptionDialog.SliderValue sliderValue1 = new OptionDialog.SliderValue(drawing.getPhotoView().getDrawingBrushSize(), drawing.getPhotoView().getDrawingBrushHardness(), -1, 142);
    // The lasso slot carries no size, so -1 stands in its size position and only its hardness is
    // read from the view.
    OptionDialog.SliderValue sliderValue2 = new OptionDialog.SliderValue(-1, drawing.getPhotoView().getDrawingLassoHardness(), -1, 143);
    OptionDialog.SliderValue sliderValue3 = new OptionDialog.SliderValue(drawing.getPhotoView().getDrawingEraserSize(), drawing.getPhotoView().getDrawingEraserHardness(), -1, 144);
    int i = drawing.getPhotoView().getDrawingMode();
    // Maps the drawing mode to the dialog's starting index: mode 2 gives 1, mode 3 gives 2, and
    // any other mode gives 0, the brush entry.
    int j = 0;
    if (i == 2) {
      j = 1;
    } else if (i == 3) {
      j = 2;
    } 
    new OptionDialog(this.context, drawing.getPhotoView().getScale(), new OptionDialog.SliderValue[] { sliderValue1, sliderValue2, sliderValue3 }, j, drawing.getPhotoView().getBrushHandle(), true, new BrushSettingsListener5(this, sliderValue1, sliderValue2, sliderValue3));
  }
}
