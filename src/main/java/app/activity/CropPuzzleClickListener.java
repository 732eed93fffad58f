/*
 * Opens the file browser from the crop puzzle tool on click, passing request code 5000 and the
 * tool's tag strings.
 */
package app.activity;

import android.view.View;

class CropPuzzleClickListener implements android.view.View.OnClickListener {
    final ToolCropPuzzleActivity activity;

    CropPuzzleClickListener(ToolCropPuzzleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        ImagePickers.launchFileBrowser(this.activity, 5000, false, "CROP_PUZZLE_GET_PHOTO", "Tool.CropPuzzle");
    }
}
