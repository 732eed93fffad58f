/*
 * Touch handler for the clearable field. A press that lands on the clear icon draws the icon
 * pressed, and a release on the icon clears the text and error and refocuses the field. It reads
 * and writes the owner's pressed flag and saved drawable state. Touches it does not consume go on
 * to the listener the caller registered.
 */
package lib.ui.widget;

import android.view.MotionEvent;
import android.view.View;

class ClearTouchListener implements View.OnTouchListener {
    final ClearableEditText owner;

    ClearTouchListener(ClearableEditText owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // Hit test for the icon drawn at the right edge inside the right padding. With
                // width 300, paddingRight 10 and a 24 px icon, only x above 266 counts.
                owner.pressed = owner.clearIcon.isVisible()
                        && event.getX() > owner.getWidth() - owner.getPaddingRight() - owner.clearIcon.getIntrinsicWidth()
                        && event.getY() >= 0 && event.getY() <= owner.getHeight();
                if (owner.pressed) {
                    // Keeps the icon's current state so that release or cancel can restore it
                    // after the pressed state is shown.
                    owner.enabledState = owner.clearIcon.getState();
                    owner.clearIcon.setState(owner.pressedState);
                    return true;
                }
                break;
            // A cancelled gesture restores the icon but never clears the text.
            case MotionEvent.ACTION_CANCEL:
                if (owner.pressed) {
                    owner.clearIcon.setState(owner.enabledState);
                    owner.pressed = false;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (owner.pressed) {
                    owner.clearIcon.setState(owner.enabledState);
                    owner.pressed = false;
                    // The position is checked again on release, so dragging off the icon before
                    // lifting the finger clears nothing.
                    if (owner.clearIcon.isVisible()
                            && event.getX() > owner.getWidth() - owner.getPaddingRight() - owner.clearIcon.getIntrinsicWidth()
                            && event.getY() >= 0 && event.getY() <= owner.getHeight()) {
                        owner.setError(null);
                        owner.setText("");
                        owner.requestFocus();
                    }
                    return true;
                } else {
                    owner.pressed = false;
                }
                break;
        }
        // Returns false when no outside listener was set, and lets that listener decide otherwise.
        return owner.touchListener != null && owner.touchListener.onTouch(v, event);
    }
}
