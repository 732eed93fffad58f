package app.activity;

class VisibilityToggleCallback implements StorageHelper.PermissionCallback {
    final DialogLaunchRunnable owner;

    VisibilityToggleCallback(DialogLaunchRunnable dialogLaunchRunnable) {
        this.owner = dialogLaunchRunnable;
    }

    @Override
    public void onResult(boolean granted) {
        if (granted) {
            // 8 is View.GONE and 0 is View.VISIBLE. On denial only the error view is shown, and
            // the placeholder stays.
            owner.panel.emptyPanel.setVisibility(8);
            owner.panel.grid.setVisibility(0);
            owner.panel.refresh();
            return;
        }
        owner.panel.emptyText.setVisibility(0);
    }
}
