/*
 * Opens the filter brush options dialog with the photo view's current brush, lasso and eraser
 * settings, and hands the edited values to a BrushSettingsListener.
 */
package app.activity;

import android.content.Context;
import android.view.View;

class BrushFilterClickListener implements View.OnClickListener {
  final ShapeToolView owner;
  final Context context;

  BrushFilterClickListener(ShapeToolView owner, Context context) {
    this.owner = owner;
    this.context = context;
  }

  @Override
  public void onClick(View v) {
    // A hardness of -1 is passed when hardness is disabled on the owner; the lasso entry also
    // passes -1 as its size.
    OptionDialog.SliderValue brushValue = new OptionDialog.SliderValue(owner.controller.getPhotoView().getFilterBrushSize(), owner.brushHardnessEnabled ? owner.controller.getPhotoView().getFilterBrushHardness() : -1, -1, 142);
    OptionDialog.SliderValue lassoValue = new OptionDialog.SliderValue(-1, owner.brushHardnessEnabled ? owner.controller.getPhotoView().getFilterLassoHardness() : -1, -1, 143);
    OptionDialog.SliderValue eraserValue = new OptionDialog.SliderValue(owner.controller.getPhotoView().getFilterEraserSize(), owner.brushHardnessEnabled ? owner.controller.getPhotoView().getFilterEraserHardness() : -1, -1, 144);
    OptionDialog.SliderValue[] values = new OptionDialog.SliderValue[]{brushValue, lassoValue, eraserValue};
    int mode = 0;
    // Filter brush mode 2 becomes dialog mode 1 and mode 3 becomes 2; any other mode gives 0.
    int brushMode = owner.controller.getPhotoView().getFilterBrushMode();
    if (brushMode == 2) {
      mode = 1;
    } else if (brushMode == 3) {
      mode = 2;
    }
    // The listener gets the same three SliderValue objects, but in brush, eraser, lasso order,
    // unlike the array.
    new OptionDialog(context, owner.controller.getPhotoView().getScale(), values, mode, owner.controller.getPhotoView().getBrushHandle(), false, new BrushSettingsListener(this, brushValue, eraserValue, lassoValue));
  }
}
