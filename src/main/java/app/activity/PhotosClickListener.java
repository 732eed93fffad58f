package app.activity;

import android.view.View;

/**
 * Picks the one photo to split, through the document picker or the system picker.
 */
class PhotosClickListener implements View.OnClickListener {
    final ToolCropPuzzleActivity activity;

    PhotosClickListener(ToolCropPuzzleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (AppSettings.isSafEnabled()) {
            ImagePickers.launchUriPicker(activity, 5000, false, "CROP_PUZZLE_GET_PHOTO", "Tool.CropPuzzle");
        } else {
            ImagePickers.launchSystemPicker(activity, 5000, false, "CROP_PUZZLE_GET_PHOTO", "Tool.CropPuzzle");
        }
    }
}
