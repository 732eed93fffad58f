/*
 * Handles long presses in an album picker's adapter view and passes them to the picker only when
 * the pressed item is an image item.
 */
package app.activity;

import android.view.View;
import android.widget.AdapterView;

import lib.ui.widget.CheckableItemView;

class ItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final AlbumPickerView pickerView;

    ItemLongClickListener(AlbumPickerView albumPickerView) {
        this.pickerView = albumPickerView;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        boolean z;
        // The item type is read from the adapter at the given position.
        if (parent.getAdapter().getItem(position) instanceof AlbumPickerView.ImageItem) {
            z = true;
        } else {
            z = false;
        }
        if (z) {
            // The cast assumes every image cell is a CheckableItemView.
            return AlbumPickerView.access$4000(this.pickerView, position, (CheckableItemView) view);
        }
        // Any other kind of item reports the long press as not handled.
        return false;
    }
}
