package app.activity;

import android.view.View;

class BrowserToggleClickListener implements View.OnClickListener {
	final FileBrowserActivity activity;

	BrowserToggleClickListener(FileBrowserActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		// Each click flips between single and multiple selection.
		activity.setMultiSelection(!activity.multiSelection);
	}
}
