/*
 * Drag-sort adapter that reports zero items and no draggable or movable rows, so the list it backs
 * shows nothing and cannot be reordered.
 */
package app.activity;

import android.view.View;
import android.view.ViewGroup;

import lib.ui.widget.DragSortAdapter;
import lib.ui.widget.WidgetFactory;

class EmptyListAdapter extends DragSortAdapter {
    final LayerView layerView;

    @Override
    public boolean isDraggable(int i) {
        return false;
    }

    @Override
    public boolean moveItem(int i, int i2) {
        return false;
    }

    @Override
    public int getDragHandleId() {
        return 0;
    }

    @Override
    public int getCount() {
        return 0;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0L;
    }

    EmptyListAdapter(LayerView layerView) {
        this.layerView = layerView;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Used only if a list asks for a row anyway. It builds a placeholder when there is no view
        // to reuse and otherwise returns the recycled view unchanged.
        if (view == null) {
            return WidgetFactory.createPlaceholderView(viewGroup.getContext());
        }
        return view;
    }
}
