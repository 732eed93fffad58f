/*
 * Stores a picked path, trimmed, in the first slot of the owner's paths array and shows its
 * display form on the owner's button.
 */
package app.activity;

class TextCallbackListener implements FilePickHelper.PathCallback {
    final PathPickerOnClickListener owner;
    TextCallbackListener(PathPickerOnClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onPath(String path) {
        // The trimmed value is what the button display below reads back.
        this.owner.paths[0] = path.trim();
        PathPickerOnClickListener pathPickerOnClickListener = this.owner;
        pathPickerOnClickListener.button.setText(StorageHelper.getDisplayPath(pathPickerOnClickListener.activity, pathPickerOnClickListener.paths[0]));
    }
}
