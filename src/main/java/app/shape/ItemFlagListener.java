/*
 * Click handler that flips the locked flag of the EditableItem in the clicked view's tag, then
 * refreshes the list and marks the manager modified.
 */
package app.shape;

import android.view.View;

class ItemFlagListener implements View.OnClickListener {

    final LayerListAdapter adapter;

    ItemFlagListener(LayerListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        EditableItem gItem = (EditableItem) v.getTag();
        // Untagged views are ignored.
        if (gItem != null) {
            gItem.setLocked(!gItem.isLocked());
            adapter.notifyDataSetChanged();
            adapter.manager.notifyModified();
        }
    }

}
