package app.activity;

import android.graphics.Bitmap;

import app.metadata.Dimension;
import app.photo.info.ImageInfo;
import lib.ui.widget.DialogBuilder;

/**
 * Forwards save callbacks to panel.callback; onPrepare also closes the dialog.
 */
class SaveCallbackAdapter implements BitmapSaver.SaveCallback {
    final DialogBuilder dialog;
    final SaveFormatPanel panel;

    SaveCallbackAdapter(SaveFormatPanel saveFormatPanel, DialogBuilder dialog) {
        this.panel = saveFormatPanel;
        this.dialog = dialog;
    }

    @Override
    public void onPrepare() {
        this.dialog.dismissDialog();
    }

    @Override
    public void onPathReady(String path) {
        this.panel.callback.onPathReady(path);
    }

    @Override
    public boolean canSave() {
        return this.panel.callback.canSave();
    }

    @Override
    public String getPath() {
        return this.panel.callback.getPath();
    }

    @Override
    public Bitmap getBitmap() {
        return this.panel.callback.getBitmap();
    }

    @Override
    public ImageInfo getMetadata() {
        return this.panel.callback.getMetadata();
    }

    @Override
    public void onOptionsChanged(Dimension dimension) {
        this.panel.callback.onOptionsChanged(dimension);
    }

    @Override
    public void onSaved(FileInfo f) {
        // Exceptions from onSaved and onFailed are logged and go no further. Exceptions from the
        // other callbacks propagate.
        try {
            this.panel.callback.onSaved(f);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailed() {
        try {
            this.panel.callback.onFailed();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
