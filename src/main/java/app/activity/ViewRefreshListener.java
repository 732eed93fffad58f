/*
 * When the task dialog finishes, refreshes the image in the photo view of the click listener's
 * owner.
 */
package app.activity;

import lib.ui.widget.TaskDialog;

class ViewRefreshListener implements TaskDialog.OnDoneListener {
	final ConfirmClickListener4 clickListener;
	
	ViewRefreshListener(ConfirmClickListener4 clickListener) {
		this.clickListener=clickListener;
	}
	@Override public void onDone(TaskDialog task) {
		clickListener.owner.getPhotoView().refreshImage();
	}
}
