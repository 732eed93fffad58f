package app.activity;

import android.view.MotionEvent;
import android.view.View;

/**
 * Shows the original (or the previous step) while the compare button of the full-screen view
 * is held down.
 */
class CompareTouchListener implements View.OnTouchListener {
    final HomeActivity owner;

    CompareTouchListener(HomeActivity owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int code = event.getAction() & MotionEvent.ACTION_MASK;
        if (code == MotionEvent.ACTION_DOWN) {
            owner.getPhotoView().setShowOriginal(true);
        } else if (code == MotionEvent.ACTION_UP || code == MotionEvent.ACTION_CANCEL) {
            owner.getPhotoView().setShowOriginal(false);
        }
        return false;
    }
}
