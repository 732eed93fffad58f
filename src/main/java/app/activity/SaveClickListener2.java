/*
 * On click, gathers quality, background and EXIF options from optional widgets and passes them to
 * the BitmapSaver with the host image's file name and the chosen format. It then calls
 * failUnsupported on the saver.
 */
package app.activity;

import java.util.HashMap;

import app.activity.dialogs.FormatSpinner;
import app.activity.dialogs.PreviewView;
import lib.image.bitmap.LBitmapCodec;

class SaveClickListener2 implements android.view.View.OnClickListener {
	final SaveFormatPanel owner;
	final app.activity.dialogs.FormatSpinner quality;
	final app.activity.dialogs.PreviewView background;
	final java.util.HashMap params;
	final app.activity.BitmapSaver saver;
	final lib.image.bitmap.LBitmapCodec.ImageFormat format;
	final SaveFormatPanel.ExifSaveOptions resize;
	SaveClickListener2(SaveFormatPanel owner, FormatSpinner quality, PreviewView background, HashMap params, BitmapSaver saver, LBitmapCodec.ImageFormat format, SaveFormatPanel.ExifSaveOptions resize) { this.owner = owner; this.quality = quality; this.background = background; this.params = params; this.saver = saver; this.format = format; this.resize = resize; }

	@Override
	public void onClick(android.view.View view) {
		// Without a quality spinner the quality passed is 0.
		final int quality = this.quality!=null? this.quality.getQuality(): 0;
		final int backgroundColor;
		
		if (this.background!=null) {
			backgroundColor = this.background.getImageBackgroundColor();
			java.util.HashMap map = this.params;
			// A null params map is replaced by a new one so the background view can add its
			// options to it.
			if (map==null) map = new java.util.HashMap();
			this.background.putOptions(map);
			this.saver.setExtras(map);
		} else {
			// Without a background view, params go to the saver unchanged, even when null, and the
			// background is opaque black.
			this.saver.setExtras(this.params);
			backgroundColor = 0xFF000000;
		}
		
		// Without EXIF options the defaults are metadata mode 1, no flags, ICC mode 0 and a null
		// density.
		final int srcMetatagMode = this.resize!=null? this.resize.metadataMode: 1;
		final long metadataFlags = this.resize!=null? this.resize.flags: 0L;
		final int iccMode = this.resize!=null? this.resize.iccProfile: 0;
		
		this.saver.configure(this.owner.host.getImageInfo().getFileName(), this.format, quality, backgroundColor, srcMetatagMode, metadataFlags, iccMode, this.resize!=null? this.resize.getActiveDensity(): null);
		this.saver.failUnsupported();
	}
}
