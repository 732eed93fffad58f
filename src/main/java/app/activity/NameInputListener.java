/*
 * Path callback that trims the chosen path, stores it as the owner's directory, shows its display
 * form on the owner's button and saves it as the external location setting.
 */
package app.activity;

class NameInputListener implements FilePickHelper.PathCallback {
    final ShowDialogClickListener2 owner;

    NameInputListener(ShowDialogClickListener2 owner) {
        this.owner = owner;
    }

    @Override
    public void onPath(String path) {
        this.owner.owner.directory = path.trim();
        ShowDialogClickListener2 showDialogClickListener2 = this.owner;
        showDialogClickListener2.button.setText(StorageHelper.getDisplayPath(showDialogClickListener2.context, showDialogClickListener2.owner.directory));
        AppSettings.setExternalLocation(this.owner.owner.directory);
    }
}
