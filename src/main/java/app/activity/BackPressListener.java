/*
 * Click handler that runs the activity's back-press handling, so any view can act as a back
 * button.
 */
package app.activity;

import android.view.View;

class BackPressListener implements View.OnClickListener {
	final BaseActivity activity;

	BackPressListener(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.onBackPressed();
	}
}
