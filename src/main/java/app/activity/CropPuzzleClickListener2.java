package app.activity;

import android.view.View;

class CropPuzzleClickListener2 implements View.OnClickListener {
   final ToolCropPuzzleActivity activity;

   CropPuzzleClickListener2(ToolCropPuzzleActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onClick(View v) {
      // Opens the save dialog of the owning activity's crop view.
      this.activity.cropView.showSaveDialog();
   }
}
