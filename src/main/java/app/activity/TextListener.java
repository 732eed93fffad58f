package app.activity;

import android.view.View;

class TextListener implements FilePickHelper.PathCallback {
    final FileNameClickListener2 owner;
    TextListener(FileNameClickListener2 o) { owner=o; }
    @Override
    public void onPath(String path) {
        // The picked path is stored in the owner's first name slot.
        owner.names[0] = path;
        owner.button.setText(StorageHelper.getDisplayPath(owner.context, owner.names[0]));
        // The checkbox is hidden for content paths and shown for all others.
        if (StorageHelper.isContentPath(owner.names[0])) {
            owner.checkBox.setVisibility(View.GONE);
        } else {
            owner.checkBox.setVisibility(View.VISIBLE);
        }
    }
}
