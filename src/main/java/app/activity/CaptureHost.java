/*
 * Adapts ToolWebCaptureActivity to the SaveFormatHost interface used by SaveFormatPanel. The
 * bitmap is read live from the activity's bitmap field, while readiness and alpha support report
 * false, the output path is null, and the setters and onChanged do nothing.
 */
package app.activity;

import android.graphics.Bitmap;

import app.metadata.Dimension;
import app.photo.info.ImageInfo;

class CaptureHost implements SaveFormatPanel.SaveFormatHost {
    /**
     * One ImageInfo per host, returned by every getImageInfo call.
     */
    private ImageInfo imageInfo = new ImageInfo();
    final ToolWebCaptureActivity activity;
    CaptureHost(ToolWebCaptureActivity a) { activity=a; }
    @Override
    public boolean isReady() { return false; }
    @Override
    public Bitmap getBitmap() { return activity.bitmap; }
    @Override
    public ImageInfo getImageInfo() { return imageInfo; }
    @Override
    public void setFileInfo(app.activity.FileInfo info) { }
    @Override
    public void setDimension(Dimension dim) { }
    @Override
    public boolean supportsAlpha() { return false; }
    /**
     * A new source path is built on each call from the current time in milliseconds, so calls
     * within the same millisecond return the same string.
     */
    @Override
    public String getSourcePath() { return "ToolWebCaptureActivity:" + System.currentTimeMillis(); }
    @Override
    public String getOutputPath() { return null; }
    @Override
    public void onChanged() { }
    @Override
    public void setPath(String path) { }
}
