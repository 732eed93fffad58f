/*
 * Receives a picked path and stores it in the owner's one-element path array, then shows its
 * display form on the open button. The enable checkbox is hidden for content paths and shown for
 * all others.
 */
package app.activity;

import android.view.View;

class TextListener implements FilePickHelper.PathCallback {
    final FileNameClickListener2 owner;
    TextListener(FileNameClickListener2 o) { owner=o; }
    @Override
    public void onPath(String path) {
        owner.pathString[0] = path;
        owner.openButton.setText(StorageHelper.getDisplayPath(owner.context, owner.pathString[0]));
        if (StorageHelper.isContentPath(owner.pathString[0])) {
            owner.enableCheckBox.setVisibility(View.GONE);
        } else {
            owner.enableCheckBox.setVisibility(View.VISIBLE);
        }
    }
}
