package app.activity;

import android.view.View;

/**
 * Fits the crop rectangle to the whole photo again, keeping the chosen ratio.
 */
class CropFitClickListener implements View.OnClickListener {
    final CropPanel owner;

    CropFitClickListener(CropPanel owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.getPhotoView().updateCropRect(true, false);
    }
}
