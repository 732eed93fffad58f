/*
 * Implements press-and-hold compare: while the touch is down, the compare button shows as selected
 * and the photo view shows the original. Release or cancel restores both.
 */
package app.activity;

import android.view.MotionEvent;
import android.view.View;

class TouchSelectListener implements View.OnTouchListener {
    final ZoomToolbar owner;

    TouchSelectListener(ZoomToolbar owner) {
        this.owner = owner;
    }
    
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Masking removes the pointer index bits, so multi-touch events compare as their base
        // action.
        int code = event.getAction() & MotionEvent.ACTION_MASK;
        switch (code) {
            case MotionEvent.ACTION_DOWN:
                owner.compareButton.setSelected(true);
                owner.photoView.setShowOriginal(true);
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                owner.compareButton.setSelected(false);
                owner.photoView.setShowOriginal(false);
                break;
        }
        // Returning false leaves the event unconsumed, so the view's other touch handling still
        // runs.
        return false;
    }
}
