package app.activity;

import android.view.View;

/**
 * Fits the photo to the view and tells the toolbar's listener.
 */
class FitClickListener implements View.OnClickListener {
    final ZoomToolbar owner;

    FitClickListener(ZoomToolbar owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (owner.photoView != null) {
            owner.photoView.setScale(0.0f);
        }
        if (owner.listener != null) {
            owner.listener.onFit();
        }
    }
}
