package app.activity;

import android.graphics.Bitmap;

import app.metadata.Dimension;
import app.photo.info.ImageInfo;

/**
 * A save host for web capture: never ready or editable, and its setters do nothing.
 */
class CaptureHost implements SaveFormatPanel.SaveFormatHost {
    /**
     * One ImageInfo per host, returned by every getSession call.
     */
    private ImageInfo imageInfo = new ImageInfo();
    final ToolWebCaptureActivity activity;
    CaptureHost(ToolWebCaptureActivity a) { activity=a; }
    @Override
    public boolean isReady() { return false; }
    @Override
    public Bitmap getBitmap() { return activity.bitmap; }
    @Override
    public ImageInfo getSession() { return imageInfo; }
    @Override
    public void setFileInfo(app.activity.FileInfo info) { }
    @Override
    public void setDimension(Dimension dim) { }
    @Override
    public boolean isEditable() { return false; }
    /**
     * The current time makes each call return a new key.
     */
    @Override
    public String getSessionKey() { return "ToolWebCaptureActivity:" + System.currentTimeMillis(); }
    @Override
    public String getFolderName() { return null; }
    @Override
    public void reset() { }
    @Override
    public void setPath(String path) { }
}
