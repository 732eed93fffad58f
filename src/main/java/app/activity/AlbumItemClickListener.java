/*
 * Routes taps in the album picker grid. Taps are ignored while the adapter is loading. A bucket
 * tap swaps the adapter to that bucket's items, scrolls back to the top, and passes the bucket's
 * title, item count and id to the owner. An image tap goes to the owner's own onItemClick.
 */
package app.activity;

import android.view.View;
import android.widget.AdapterView;

import lib.ui.widget.CheckableItemView;

class AlbumItemClickListener implements AdapterView.OnItemClickListener {
	final AlbumPickerView owner;

	AlbumItemClickListener(AlbumPickerView owner) {
		this.owner = owner;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (owner.adapter.isLoading()) return;
		Object item = parent.getAdapter().getItem(position);
		if (item instanceof AlbumPickerView.BucketItem) {
			AlbumPickerView.BucketItem bucket = (AlbumPickerView.BucketItem) item;
			// Saves the grid's state under "ALBUM" before the items are replaced.
			owner.tracker.save(owner.grid, "ALBUM");
			owner.adapter.setItems(bucket.items);
			// Posted rather than run now, so the selection reset comes after the grid has taken
			// the new items.
			owner.grid.post(new ResetSelectionTask(this));
			AlbumPickerView.access$4400(owner, bucket.title, bucket.items.size());
			AlbumPickerView.access$4100(owner, bucket.bucketId);
		} else if (item instanceof AlbumPickerView.ImageItem) {
			owner.onItemClick((AlbumPickerView.ImageItem) item, position, (CheckableItemView) view);
		}
	}
}
