/*
 * Touch listener that reports every touch as handled, so each touch on its view is consumed there.
 */
package app.activity;

import android.view.MotionEvent;
import android.view.View;

class TouchConsumer implements View.OnTouchListener {
    final SplashOverlay owner;

    TouchConsumer(SplashOverlay overlay) {
        this.owner = overlay;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return true;
    }
}
