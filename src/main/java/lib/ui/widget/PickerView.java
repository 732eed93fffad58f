/*
 * Maps the touch's x position to an item index, clamps it and redraws. Subclasses supply the item
 * count and draw from getIndex.
 */
package lib.ui.widget;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * A horizontal strip of getItemCount() values, picked by touching or dragging along it. The
 * listener hears of the pick when the finger is lifted, and, with tracking on, of every change
 * while dragging too.
 */
public abstract class PickerView extends View {

    public interface OnPickListener {
        void onPick(PickerView view, int index, boolean longpress);
    }

    private OnPickListener listener;
    private boolean tracking = true;
    private int index;

    public PickerView(Context context) {
        super(context);
    }

    protected abstract int getItemCount();

    public void setOnSliderChangeListener(OnPickListener listener) {
        this.listener = listener;
    }

    public void setTracking(boolean tracking) {
        this.tracking = tracking;
    }

    protected int getIndex() {
        return index;
    }

    protected void setIndex(int index) {
        // With no items the upper bound is -1, so the index becomes 0.
        this.index = Math.max(0, Math.min(getItemCount() - 1, index));
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a width, the index division below would divide by zero.
        if (!isEnabled() || getWidth() <= 0) {
            return false;
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_CANCEL) {
            return true;
        }
        if (action == MotionEvent.ACTION_DOWN) {
            // Keeps a scrolling parent from taking over the drag.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        int old = index;
        // x times count over width: with width 200, 5 items and x 130, 650 / 200 gives 3. Touches
        // past either end clamp to the first or last item.
        setIndex((int) (event.getX() * getItemCount() / getWidth()));
        if (action == MotionEvent.ACTION_UP) {
            // A long press means the finger was held for at least the system long-press timeout.
            boolean longpress = event.getEventTime() - event.getDownTime() >= ViewConfiguration.getLongPressTimeout();
            notifyPick(longpress);
        } else if (tracking && index != old) {
            notifyPick(false);
        }
        return true;
    }

    private void notifyPick(boolean longpress) {
        if (listener != null) {
            listener.onPick(this, index, longpress);
        }
    }
}
