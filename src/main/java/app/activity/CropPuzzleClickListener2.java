package app.activity;

import android.view.View;

class CropPuzzleClickListener2 implements View.OnClickListener {
   final ToolCropPuzzleActivity activity;

   CropPuzzleClickListener2(ToolCropPuzzleActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onClick(View v) {
      // Resets the crop view of the owning activity.
      this.activity.cropView.showSaveDialog();
   }
}
