package app.activity;

import lib.ui.widget.DialogBuilder;

/**
 * Lets go of the bitmap in the crop panel when a capture dialog closes.
 */
class CaptureDismissListener implements DialogBuilder.DismissListener {
    final BaseActivity activity;
    final AlphaAdjustPanel cropView;

    CaptureDismissListener(BaseActivity activity, AlphaAdjustPanel cropView) {
        this.activity = activity;
        this.cropView = cropView;
    }

    @Override
    public void onDismissed(DialogBuilder dialog) {
        cropView.release();
    }
}
