/*
 * Toggles select-all on the layer list and shows the adapter's resulting selection mode as the
 * multiselect button's selected state.
 */
package app.activity;

import android.view.View;
import android.widget.ListAdapter;

import app.shape.LayerListAdapter;

class ListToggleClickListener implements View.OnClickListener {
    final LayerView owner;

    ListToggleClickListener(LayerView owner) {
        this.owner = owner;
    }

    public void onClick(View view) {
        ListAdapter adapter = owner.listView.getAdapter();
        // A null adapter or any other adapter type is ignored, and the button keeps its current
        // state.
        if (adapter instanceof LayerListAdapter) {
            LayerListAdapter adapter2 = (LayerListAdapter) adapter;
            adapter2.toggleSelectAll();
            boolean multiSelectMode = adapter2.isSelectionMode();
            owner.multiselectButton.setSelected(multiSelectMode);
        }
    }
}
