/*
 * Toggles the layer list's selection mode on click and shows the resulting mode on the multiselect
 * button.
 */
package app.activity;

import android.view.View;
import android.widget.ListAdapter;

import app.shape.LayerListAdapter;

class FilterToggleClickListener implements View.OnClickListener {
   final LayerView owner;

   FilterToggleClickListener(LayerView owner) {
      this.owner = owner;
   }

   @Override
   public void onClick(View view) {
      ListAdapter adapter = this.owner.listView.getAdapter();
      // Any other adapter, or none, leaves the click without effect.
      if (adapter instanceof LayerListAdapter) {
         LayerListAdapter layerAdapter = (LayerListAdapter)adapter;
         boolean selectionMode;
         if (!layerAdapter.isSelectionMode()) {
            selectionMode = true;
         } else {
            selectionMode = false;
         }

         layerAdapter.setSelectionMode(selectionMode);
         // The mode is read back after setting it, so the button shows what the adapter holds.
         this.owner.multiselectButton.setSelected(layerAdapter.isSelectionMode());
      }

   }
}
