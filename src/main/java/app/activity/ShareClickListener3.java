/*
 * Cancels the splash overlay's timer, then finishes the activity with its exit transition when
 * clicked.
 */
package app.activity;

import android.view.View;

class ShareClickListener3 implements View.OnClickListener {
    ShareClickListener3(SplashOverlay overlay, BaseActivity activity) {
        this.owner = overlay;
        this.activity = activity;
    }
    final SplashOverlay  owner;
    final BaseActivity  activity;
    @Override
    public void onClick(View view) {
        owner.cancelTimer();
        androidx.core.app.ActivityCompat.finishAfterTransition(activity);
    }
}
