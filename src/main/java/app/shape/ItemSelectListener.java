/*
 * Click handler for layer previews. In selection mode it toggles the clicked layer; otherwise it
 * selects only that layer. Either way it marks the manager modified.
 */
package app.shape;

import android.view.View;

class ItemSelectListener implements View.OnClickListener {

    final LayerListAdapter adapter;

    ItemSelectListener(LayerListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        // The layer comes from the preview itself rather than a tag, so the clicked view must be a
        // LayerPreview.
        EditableItem gItem = ((LayerListAdapter.LayerPreview) v).getLayer();
        if (gItem != null) {
            if (adapter.selectionMode) {
                adapter.manager.toggleLayer(gItem, true);
                adapter.manager.notifyModified();
            } else {
                adapter.manager.selectOnly(gItem, true);
                adapter.manager.notifyModified();
            }
        }
    }

}
