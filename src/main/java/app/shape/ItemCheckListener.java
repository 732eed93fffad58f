/*
 * Click handler that flips the visibility of the EditableItem stored in the clicked view's tag,
 * then refreshes the list and notifies the manager.
 */
package app.shape;

import android.view.View;

class ItemCheckListener implements View.OnClickListener {

    final LayerListAdapter adapter;

    ItemCheckListener(LayerListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        EditableItem gItem = (EditableItem) v.getTag();
        // A view without a tag does nothing.
        if (gItem != null) {
            gItem.setVisible(!gItem.isVisible());
            adapter.notifyDataSetChanged();
            adapter.manager.notifyModified();
            // Only visibility toggles rebuild guides; the lock listener skips this step.
            adapter.manager.buildGuides();
        }
    }

}
