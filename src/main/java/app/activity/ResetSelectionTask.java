package app.activity;

/**
 * This is posted after the grid's items are replaced, and moves the selection back to the first
 * item.
 */
class ResetSelectionTask implements Runnable {
	final AlbumItemClickListener listener;

	ResetSelectionTask(AlbumItemClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		listener.owner.grid.setSelection(0);
	}
}
