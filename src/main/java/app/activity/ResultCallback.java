package app.activity;

/**
 * Keeps the request index and option so they reach HomeActivity.loadItemAt unchanged.
 */
class ResultCallback implements StorageHelper.PermissionCallback {
	final HomeActivity owner;
	final int index;
	final boolean flag;

	ResultCallback(HomeActivity homeActivity, int requestIndex, boolean option) {
		owner = homeActivity;
		index = requestIndex;
		flag = option;
	}

	@Override
	public void onResult(boolean granted) {
		// Runs the same call whether or not permission was granted.
		owner.loadItemAt(index, flag);
	}

}
