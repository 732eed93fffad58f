/*
 * Supplies the save-format panel with the capture activity's current image. It returns the cropped
 * bitmap when one exists and the page bitmap otherwise. The ImageInfo is created once in the
 * constructor and returned on every call.
 */
package app.activity;

import android.graphics.Bitmap;
import app.metadata.Dimension;
import app.photo.info.ImageInfo;

class PdfCaptureCallbacks implements SaveFormatPanel.SaveFormatHost {
	final ToolPdfCaptureActivity activity;
	private ImageInfo session;

	PdfCaptureCallbacks(ToolPdfCaptureActivity activity) {
		this.activity = activity;
		session=new ImageInfo();
	}
	@Override
	public String getSourcePath() {
		// The millisecond suffix makes calls at different times return different paths, such as
		// "ToolPdfCaptureActivity:1000".
		return "ToolPdfCaptureActivity:"
				+System.currentTimeMillis();
	}
	@Override
	public void setFileInfo(FileInfo info) {
	}
	@Override
	public boolean isReady() {
		// Always reports not ready; getOutputPath gives null and supportsAlpha gives false.
		return false;
	}
	@Override
	public ImageInfo getImageInfo() {
		return session;
	}
	@Override
	public Bitmap getBitmap() {
		if(activity.cropBitmap.hasBitmap())
			return activity.cropBitmap.getBitmap();
		return activity.pageBitmap.getBitmap();
	}
	@Override
	public void setDimension(Dimension dimension) {
	}
	@Override
	public void onChanged() {
	}
	@Override
	public String getOutputPath() {
		return null;
	}
	@Override
	public void setPath(String path) {
	}
	@Override
	public boolean supportsAlpha() {
		return false;
	}
}
