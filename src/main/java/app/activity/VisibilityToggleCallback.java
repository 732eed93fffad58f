package app.activity;

class VisibilityToggleCallback implements PermissionHelper.PermissionCallback {
    final DialogLaunchRunnable owner;

    VisibilityToggleCallback(DialogLaunchRunnable dialogLaunchRunnable) {
        this.owner = dialogLaunchRunnable;
    }

    @Override
    public void onResult(boolean granted) {
        if (granted) {
            // 8 is View.GONE and 0 is View.VISIBLE. On denial only the error view is shown, and
            // the placeholder stays.
            owner.panel.placeholder.setVisibility(8);
            owner.panel.content.setVisibility(0);
            owner.panel.refresh();
            return;
        }
        owner.panel.errorView.setVisibility(0);
    }
}
