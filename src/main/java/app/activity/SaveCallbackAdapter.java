/*
 * Bridges BitmapSaver to the save-format panel's host. The saver's queries for readiness, output
 * path, bitmap and metadata are answered by the host, and its results come back to the host as
 * path, dimension and file-info updates.
 */
package app.activity;

import android.graphics.Bitmap;

import app.metadata.Dimension;
import app.photo.info.ImageInfo;
import lib.ui.widget.DialogBuilder;

/**
 * Forwards save callbacks to panel.host; onPrepare also closes the dialog.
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
        this.panel.host.setPath(path);
    }

    @Override
    public boolean canSave() {
        return this.panel.host.isReady();
    }

    @Override
    public String getPath() {
        return this.panel.host.getOutputPath();
    }

    @Override
    public Bitmap getBitmap() {
        return this.panel.host.getBitmap();
    }

    @Override
    public ImageInfo getMetadata() {
        return this.panel.host.getImageInfo();
    }

    @Override
    public void onOptionsChanged(Dimension dimension) {
        this.panel.host.setDimension(dimension);
    }

    /**
     * Exceptions thrown by the host here are printed and swallowed so they do not reach the
     * saver's completion handling.
     */
    @Override
    public void onSaved(FileInfo f) {
        try {
            this.panel.host.setFileInfo(f);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailed() {
        try {
            // On failure the host gets no file info and is only told that its state changed.
            this.panel.host.onChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
