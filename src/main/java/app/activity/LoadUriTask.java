/*
 * Loads photo info for a URI, then either posts it to the sampling handler or delivers it straight
 * to the controller.
 */
package app.activity;

import android.net.Uri;
import app.exception.ErrnoException2;
import app.photo.info.PhotoBitmapLoadInfo;

class LoadUriTask implements Runnable {
	final PhotoLoadController owner;
	final Uri uri;
	final boolean secondary;
	
	LoadUriTask(PhotoLoadController owner,
			Uri uri,boolean secondary) {
		this.owner=owner;
		this.uri=uri;
		this.secondary=secondary;
	}
	@Override public void run() {
		try {
			PhotoBitmapLoadInfo slo=owner.getSession().loadInfo(uri);
			// A sample size above 1 goes through the handler as message 1 when secondary, or 0
			// otherwise, with the info as the message payload.
			if(slo.getSampleSize(0)>1)
				owner.samplingHandler.sendMessage(
					owner.samplingHandler
					.obtainMessage(secondary?1:0,slo));
			else owner.deliverPhoto(slo,secondary);			
		}catch(ErrnoException2 e) {
			// Only ErrnoException2 is caught here; it is reported together with the URI text.
			owner.reportError(e, uri.toString());
		}
	}
}
