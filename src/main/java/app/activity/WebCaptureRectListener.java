package app.activity;

import android.graphics.Rect;

import lib.ui.widget.CropDialog;

/**
 * On crop, reopens the activity's crop dialog with the Rect given at construction.
 */
class WebCaptureRectListener implements CropDialog.CropListener {
    final Rect rect;
    final ToolWebCaptureActivity activity;

    WebCaptureRectListener(ToolWebCaptureActivity activity, Rect rect) {
        this.activity = activity;
        this.rect = rect;
    }

    @Override
    public void onCrop(CropDialog dialog) {
        activity.showCropDialog(rect);
    }
}
