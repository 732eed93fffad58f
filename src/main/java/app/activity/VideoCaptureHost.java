/*
 * Supplies the save-format panel with the video capture activity's current frame bitmap and one
 * ImageInfo created with the host. It returns a null output path, answers false for isReady and
 * supportsAlpha, and ignores the change, file info, dimension and path callbacks.
 */
package app.activity;

import android.graphics.Bitmap;

import app.metadata.Dimension;

import app.photo.info.ImageInfo;

class VideoCaptureHost implements SaveFormatPanel.SaveFormatHost {
    final ToolVideoCaptureActivity activity;
    private ImageInfo session;

    VideoCaptureHost(ToolVideoCaptureActivity activity) {
        this.activity = activity;
        session = new ImageInfo();
    }

    @Override
    public Bitmap getBitmap() {
        // Reads the activity's frame field at call time, so each call returns whatever frame the
        // activity holds at that moment.
        return activity.frameBitmap;
    }

    @Override
    public ImageInfo getImageInfo() {
        return session;
    }

    @Override
    public String getOutputPath() {
        return null;
    }

    @Override
    public void onChanged() {

    }

    @Override
    public void setFileInfo(FileInfo fileInfo) {

    }

    @Override
    public void setDimension(Dimension dimension) {

    }

    @Override
    public void setPath(String string) {

    }

    @Override
    public boolean isReady() {
        return false;
    }

    @Override
    public String getSourcePath() {
        // The source identifier is the class tag plus the current time in milliseconds, so calls
        // made in different milliseconds yield different values.
        return "ToolVideoCaptureActivity:" + System.currentTimeMillis();
    }

    @Override
    public boolean supportsAlpha() {
        return false;
    }
}
