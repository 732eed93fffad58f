package app.activity;

import lib.ui.widget.BackgroundTask;

class ViewRefreshListener implements BackgroundTask.OnCompleteListener {
	final ConfirmClickListener4 clickListener;
	
	ViewRefreshListener(ConfirmClickListener4 clickListener) {
		this.clickListener=clickListener;
	}
	/**
	 * Reloads the owner's photo view image once the background task completes.
	 */
	@Override public void onComplete(BackgroundTask task) {
		clickListener.owner.getPhotoView().refreshImage();
	}
}
