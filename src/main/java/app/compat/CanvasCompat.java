/*
 * Picks the saveLayer overload by API level, passing ALL_SAVE_FLAG explicitly before O, and
 * returns the save count for restoreToCount.
 */
package app.compat;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;

public class CanvasCompat {

	public static int saveLayerCompat(Canvas canvas, float left, float top, float right, float bottom, Paint paint) {
	    if(Build.VERSION.SDK_INT<Build.VERSION_CODES.O)
			return canvas.saveLayer(left, top, right, bottom, paint, Canvas.ALL_SAVE_FLAG);
		else 
			return canvas.saveLayer(left, top, right, bottom, paint);
	}
}
