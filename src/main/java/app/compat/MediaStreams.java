/*
 * Opens an InputStream for a content Uri. On API 29 and later, for media Uris, it first tries the
 * original file with location metadata kept, which needs both storage-read and media-location
 * permissions, and falls back to the plain Uri.
 */
package app.compat;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import androidx.core.content.ContextCompat;

import app.security.FileUtil;

import java.io.FileNotFoundException;
import java.io.InputStream;

public class MediaStreams {

	
	public static InputStream openMediaStream(Context context, Uri uri) throws FileNotFoundException {
		Uri uriOriginal = null;
		
		if(Build.VERSION.SDK_INT >= 29 && FileUtil.isMediaUri(uri)) {
			 if(ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
			    ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_MEDIA_LOCATION) == PackageManager.PERMISSION_GRANTED) {
		    	try {
		    		// A failure here is only printed and leaves uriOriginal null, so the plain Uri
		    		// is used instead.
		    		uriOriginal = MediaStore.setRequireOriginal(uri);
		    	} catch(Throwable t) {
		    		t.printStackTrace();
		    	}
			 }
		}
		
		if(uriOriginal != null) {
			try {
				return context.getContentResolver().openInputStream(uriOriginal);

			} catch(UnsupportedOperationException | SecurityException e) {
				e.printStackTrace();
			}
		}
		
		return context.getContentResolver().openInputStream(uri);

	}

}
