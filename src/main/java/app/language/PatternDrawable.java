/*
 * Fills a drawable's bounds with a repeating 8x8 pattern tile. The constructor turns the style
 * name into a style index and reads that style's checked and enabled colors. On each draw it asks
 * PatternBitmap for the shader shared by that index, which is redrawn only when the colors change.
 * The tile is then scaled by display density.
 */
package app.language;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

// Drawable that fills its bounds with the scaled pattern shader
public class PatternDrawable extends Drawable{
	private final int enabledColor;
	private final int checkedColor;
	private final RectF destRect;
	private final Paint paint;
	private final float scale;
	private final int intrinsicWidth;
	private final int intrinsicHeight;
	private final int styleIndex;

	public PatternDrawable(Context context, String fromStyle, PorterDuffXfermode xPfermode){
		styleIndex = PatternBitmap.getStyleIndex(fromStyle);
		ColorStateList colors = PatternBitmap.getPatternColorStateList(context, styleIndex);
		this.checkedColor = PatternBitmap.getCheckedColor(colors);
		this.enabledColor = PatternBitmap.getEnabledColor(colors);

		this.destRect = new RectF();

		this.paint = new Paint();
		paint.setAntiAlias(false);
		paint.setDither(false);
		paint.setFilterBitmap(true);
		paint.setStyle(Paint.Style.FILL);
		paint.setXfermode(xPfermode);

		// Density is clamped to at least 0.75, then divided by 1.5: density 3.0 gives scale 2.0,
		// and density 0.5 gives 0.5.
		scale = Math.max(LocaleManager.getDensity(context), 0.75f) / 1.5f;
		// Adding 0.5 rounds to the nearest pixel, so scale 2.0 gives 16.
		intrinsicWidth = (int)((8) * scale + 0.5f); 
		intrinsicHeight = (int)((8) * scale + 0.5f);
	}

	public PatternDrawable(Context context, String fromStyle){
		this(context, fromStyle, null);
	}
	 
	@Override
	public void setColorFilter(ColorFilter paramColorFilter){
		// not supported
	}

	@Override
	public void draw(Canvas workCanvas){
		Rect rect = getBounds();
		if (rect.width() > 0 && rect.height() > 0){
			// The checked color becomes the pattern foreground and the enabled color its
			// background. A null result means nothing is drawn.
			Shader shader = PatternBitmap.getPatternShader(styleIndex, checkedColor, enabledColor);
			if (shader != null) {
				// Save and restore keep the translate and scale below from affecting the caller's
				// canvas.
				workCanvas.save();

				workCanvas.translate(rect.left, rect.top);
				workCanvas.scale(scale, scale);

				paint.setShader(shader);
				// The size is divided by scale so that, after canvas scaling, the rect covers the
				// bounds exactly while the tile pixels are enlarged.
				destRect.set(0, 0, rect.width() / scale, rect.height() / scale);
				workCanvas.drawRect(destRect, paint);
				paint.setShader(null);

				workCanvas.restore();
			}
		}
	}

	@Override
	public void setAlpha(int alpha){
		// not supported
	}

	@Override
	public int getOpacity(){
		return PixelFormat.TRANSLUCENT;
	}

	@Override
	public int getIntrinsicWidth() {
		return intrinsicWidth;
	}

	@Override
	public int getIntrinsicHeight() {
		return intrinsicHeight;
	}

}
