/*
 * Each click inverts the photo view's horizontal flip flag, then marks the clicked view selected
 * to match the value read back.
 */
package app.activity;

import android.view.View;

class FlipXToggleListener implements View.OnClickListener {
    final ToolHost editor;

    FlipXToggleListener(ToolHost host) {
        this.editor = host;
    }

    @Override
    public void onClick(View view) {
        editor.getPhotoView().setRotationFlipX(!editor.getPhotoView().getRotationFlipX());
        view.setSelected(editor.getPhotoView().getRotationFlipX());
    }
}
