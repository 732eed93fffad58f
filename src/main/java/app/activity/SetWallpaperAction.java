/*
 * In its onSaveFailed hook, sets the current bitmap as the device wallpaper and reports the
 * outcome. failUnsupported only starts the normal save.
 */
package app.activity;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import app.exception.ErrnoException2;
import app.info.Logger;

import cook.myphoto.editor.R;

public class SetWallpaperAction extends BitmapSaver {

	public SetWallpaperAction(Context context) {
		super(context, 354, R.drawable.save_wallpaper);
	}

	@Override
	protected void onSaveFailed() {
		Logger.logEvent(this, "Save.Wallpaper");
		Bitmap bitmap = getBitmap();
		WallpaperManager wpm = WallpaperManager.getInstance(getContext());
		try {
			wpm.setBitmap(bitmap);
		} catch (Exception e) {
			e.printStackTrace();
			String reason = new ErrnoException2(e).describe(getContext());
			sendErrorWithCause(374, reason, null);
			return;
		}
		// Reached only on success, before message 373 is sent.
		setSourceBitmap(bitmap, null);
		sendUriResult(373, null);
	}

	@Override
	public void failUnsupported() {
		startSave();
	}

}
