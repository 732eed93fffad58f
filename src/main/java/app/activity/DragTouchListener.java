/*
 * Touch handler that lets the user drag a layer view sideways by changing its left margin, then
 * decides on release whether it is docked as expanded. ACTION_DOWN records the start position, the
 * allowed margin range, a movement threshold and a switch point, all in fields of the layer view.
 * ACTION_MOVE reads these fields to move the view. ACTION_UP or ACTION_CANCEL compares the final
 * margin with the switch point and reports any change to the listener. The margin kept for each
 * orientation lives in offsets, indexed the same way as expanded.
 */
package app.activity;

import android.view.MotionEvent;
import android.view.View;

import app.language.LocaleManager;

class DragTouchListener implements View.OnTouchListener {
    final LayerView divider;

    DragTouchListener(LayerView layerView) {
        this.divider = layerView;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        boolean beyondSlop = false;
        // The mask keeps the action code and drops the pointer index bits.
        switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                View parent = (View) this.divider.getParent();
                View anchor = this.divider.host.getToolbar();
                // Without a parent or a toolbar there is nothing to measure against, so the
                // gesture is declined by returning false.
                if (parent == null || anchor == null) {
                    return false;
                }
                int size = this.divider.objectManager.getAdapter().getMinimumRowWidth(this.divider.getContext());
                // Right-to-left is remembered for the release check.
                this.divider.moved = parent.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
                this.divider.animating = this.divider.host.getPhotoView().isHardwareAccelerated();
                // Index into offsets and expanded: 0 in landscape, otherwise 1.
                this.divider.minOffset = !this.divider.host.isLandscape() ? 1 : 0;
                this.divider.maxOffset = (int) motionEvent.getRawX();
                // Allowed margin range: up to a third of the view's width may pass either edge.
                // For example, size 90 in a 1080-wide parent gives -30 to 1080 - 60 = 1020.
                this.divider.baseWidth = (-size) / 3;
                this.divider.baseHeight = parent.getWidth() - ((size * 2) / 3);
                // Movement threshold of 4 dp: targets closer than this to the current margin are
                // ignored.
                this.divider.lastWidth = LocaleManager.dpToPx(this.divider.getContext(), 4);
                this.divider.lastHeight = this.divider.offsets[this.divider.minOffset];
                parent.getLocationInWindow(this.divider.location);
                int parentX = this.divider.location[0];
                anchor.getLocationInWindow(this.divider.location);
                // Switch point is the margin at which the view's center lines up with the
                // toolbar's center, in parent coordinates. For example, a toolbar 400 px right of
                // the parent, 100 wide, with size 90 gives 400 + 50 - 45 = 405.
                this.divider.pendingOffset = (((this.divider.location[0] - parentX) + (anchor.getWidth() / 2)) - (size / 2));
                view.setSelected(true);
                // When the photo view is not hardware accelerated, its drawing is paused for the
                // drag and resumed on release.
                if (!this.divider.animating) {
                    this.divider.host.getPhotoView().pauseDrawing(null);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A margin left of the switch point means expanded in left-to-right layouts.
                boolean expand = this.divider.layoutParams.leftMargin < this.divider.pendingOffset;
                // In right-to-left layouts the side is mirrored
                if (this.divider.moved) {
                    expand ^= true;
                }
                // The listener is told only when the state flips; its exceptions are printed so
                // the release still finishes.
                if (this.divider.expanded[this.divider.minOffset] != expand) {
                    this.divider.expanded[this.divider.minOffset] = expand;
                    try {
                        this.divider.listener.onDockChanged(this.divider.expanded[this.divider.minOffset]);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                view.setSelected(false);
                if (!this.divider.animating) {
                    this.divider.host.getPhotoView().resumeDrawing();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Finger travel since ACTION_DOWN, added to offsetX and the margin stored for this
                // orientation.
                int rawX = ((int) motionEvent.getRawX()) - this.divider.maxOffset;
                int margin = this.divider.offsetX + this.divider.lastHeight + rawX;
                // The threshold is checked against the unclamped target and the current margin, so
                // each applied step must move more than the threshold.
                if (Math.abs(this.divider.layoutParams.leftMargin - margin) > this.divider.lastWidth) {
                    beyondSlop = true;
                }
                if (margin < this.divider.baseWidth) {
                    margin = this.divider.baseWidth;
                } else if (margin > this.divider.baseHeight) {
                    margin = this.divider.baseHeight;
                }
                if (beyondSlop && margin != this.divider.layoutParams.leftMargin) {
                    this.divider.layoutParams.leftMargin = margin;
                    // The margin is stored without offsetX, so the next drag starts from it.
                    this.divider.offsets[this.divider.minOffset] = margin - this.divider.offsetX;
                    this.divider.setLayoutParams(this.divider.layoutParams);
                }
                break;
        }
        // Every handled event returns true, which claims the gesture for this listener.
        return true;
    }
}
