package lib.ui.widget;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.AbsListView;

/**
 * Adapter whose rows are reordered by dragging their handle, in any list or grid. Touching a
 * registered view whose id is getDragHandleId picks its row up; while the finger moves, the row
 * is moved one position at a time through moveItem until it stands under the finger. The row
 * being dragged is the selected position; it is -1 when no drag is running.
 */
public abstract class DragSortAdapter extends ListAdapterBase {

    private boolean editable = true;
    private int selectedPosition = -1;
    private AbsListView listView;

    private final View.OnTouchListener handleTouchListener = this::onHandleTouch;

    /**
     * Moves the item at from to the adjacent position to. Returns false when it did not move.
     */
    public abstract boolean moveItem(int from, int to);

    /**
     * The id of the handle view in each row.
     */
    public int getDragHandleId() {
        return View.NO_ID;
    }

    public boolean isDraggable(int position) {
        return true;
    }

    public void onMoveStart() {
    }

    public void onMoveEnd() {
    }

    /**
     * Off, touching a handle starts no drag, and the rows are shown for plain use.
     */
    public void setEditable(boolean editable) {
        this.editable = editable;
        notifyDataSetChanged();
    }

    public boolean isEditable() {
        return editable;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Handles also get the drag touch listener; other views keep their own clicks.
     */
    @Override
    protected void registerView(View view) {
        super.registerView(view);
        view.setOnTouchListener(handleTouchListener);
    }

    private boolean onHandleTouch(View handle, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (!editable || handle.getId() != getDragHandleId()) {
                    return false;
                }
                AbsListView list = findListView(handle);
                int position = list != null ? list.getPositionForView(handle) : AbsListView.INVALID_POSITION;
                if (position == AbsListView.INVALID_POSITION || !isDraggable(position)) {
                    return false;
                }
                listView = list;
                selectedPosition = position;
                list.requestDisallowInterceptTouchEvent(true);
                onMoveStart();
                notifyDataSetChanged();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (selectedPosition >= 0) {
                    dragTo(event.getRawX(), event.getRawY());
                }
                return selectedPosition >= 0;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (selectedPosition < 0) {
                    return false;
                }
                selectedPosition = -1;
                listView = null;
                onMoveEnd();
                notifyDataSetChanged();
                return true;
            default:
                return selectedPosition >= 0;
        }
    }

    /**
     * Steps the dragged row towards the row under the given screen point, stopping at a row that
     * may not move or a move that is refused.
     */
    private void dragTo(float rawX, float rawY) {
        int[] location = new int[2];
        listView.getLocationOnScreen(location);
        int target = listView.pointToPosition((int) rawX - location[0], (int) rawY - location[1]);
        if (target == AbsListView.INVALID_POSITION || target == selectedPosition) {
            return;
        }
        int start = selectedPosition;
        int step = target > selectedPosition ? 1 : -1;
        while (selectedPosition != target && isDraggable(selectedPosition + step)
                && moveItem(selectedPosition, selectedPosition + step)) {
            selectedPosition += step;
        }
        if (selectedPosition != start) {
            notifyDataSetChanged();
        }
    }

    private static AbsListView findListView(View view) {
        ViewParent parent = view.getParent();
        while (parent != null && !(parent instanceof AbsListView)) {
            parent = parent.getParent();
        }
        return (AbsListView) parent;
    }
}
