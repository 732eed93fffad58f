/*
 * Stores the chosen directory on the holder's wb object and shows its display form on the button.
 * It hides the checkbox for content paths and shows it for file paths.
 */
package app.activity;

import android.view.View;

class TextChangeListener implements FilePickHelper.PathCallback {
	final ConfirmClickListener5 holder;

	TextChangeListener(ConfirmClickListener5 holder) {
		this.holder = holder;
	}

	@Override
	public void onPath(String path) {
		holder.wb.directory = path;
		holder.button.setText(StorageHelper.getDisplayPath(holder.activity, holder.wb.directory));
		if (StorageHelper.isContentPath(holder.wb.directory)) {
			holder.checkBox.setVisibility(View.GONE);
		} else {
			holder.checkBox.setVisibility(View.VISIBLE);
		}
	}
}
