package app.language;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Shader;

import app.exception.ErrnoException2;
import app.info.Logger;
import cook.myphoto.editor.R;
import lib.image.bitmap.BitmapHelper;

/**
 * Caches one 8x8 repeating pattern bitmap and shader per style index 0..3, as returned by
 * getStyleIndex.
 */
public class PatternBitmap{
	private static Shader[] shaders = null; 	//might be null
	private static Bitmap[] bitmaps = null;		//might be null
	private static int[] foregroundColors = null; 	//might be null
	private static int[] backgroundColors = null; 	//might be null

	/**
	 * Must run before getPatternShader. If a bitmap cannot be created, that slot keeps null
	 * entries and its shader requests return null. Colors start at 0, so a first request with both
	 * colors 0 returns the blank tile undrawn.
	 */
	public static void init2(){
		final int COUNT = 4;		// number of cached bitmaps
		bitmaps = new Bitmap[COUNT];
		shaders = new Shader[COUNT];
		foregroundColors = new int[COUNT];
		backgroundColors = new int[COUNT];
		for(int i=0; i<COUNT; i++){
			try {
				bitmaps[i] = BitmapHelper.createBlankBitmap(8, 8, Bitmap.Config.ARGB_8888);
				shaders[i] = new BitmapShader(bitmaps[i], Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
			} catch (ErrnoException2 e){
				e.printStackTrace();
			}
			foregroundColors[i] = 0;
			backgroundColors[i] = 0;
		}
	}

	/**
	 * A null or unknown style maps to 0. All results stay inside the four cached slots.
	 */
	public static int getStyleIndex(String fromStyle){
		int styleIndex = 0;		//default style index
		if ("colorcodeview".equals(fromStyle)) {
			styleIndex = 3;
		} else if ("editor".equals(fromStyle)){
			styleIndex = 2;
		} else if ("dialog".equals(fromStyle)) {
			styleIndex = 1;
		}
		return styleIndex;
	}

	public static ColorStateList getPatternColorStateList(Context context, int styleIndex){
		ColorStateList colors;
		if (styleIndex == 3){
			// from color codes view
			colors = LocaleManager.getColorStateList(context, R.color.pattern_widget_colorcodeview_bg);
		} else if (styleIndex == 2)	{
			// editor
			colors = LocaleManager.getThemeAttrColorStateList(context, R.attr.myEditorPatternBackground);
		} else if (styleIndex == 1)	{
			// dialog
			colors = LocaleManager.getThemeAttrColorStateList(context, R.attr.myDialogPatternBackground);
		} else {
			// default style
			colors = LocaleManager.getThemeAttrColorStateList(context, R.attr.myPatternBackground);
		}
		return colors;
	}

	private static int[] checkedStates = new int[] {
		android.R.attr.state_enabled,
		android.R.attr.state_checked
	};

	/**
	 * Returns 0 when no entry in the list matches the state set.
	 */
	public static int getCheckedColor(ColorStateList colors){
		return colors.getColorForState(checkedStates, 0);
	}

	private static int[] enabledStates = new int[] {
		android.R.attr.state_enabled
	};

	public static int getEnabledColor(ColorStateList colors){
		return colors.getColorForState(enabledStates, 0);
	}

	/**
	  * Returns currently active bitmap shader based on the provided index and colors
	  * <p>
	  * Redraws the pattern bitmap, if provided colors are different to the last applied colors
	  *
	  * @param	index			Index of the needed bitmap shader
	  * @param	foregroundColor	Foreground color of the bitmap
	  * @param	backgroundColor	Background color of the bitmap
	  * 
	  * @return				Bitmap shader or null
	  */
	public static Shader getPatternShader(int index, int foregroundColor, int backgroundColor){
		if (foregroundColors == null){
			Logger.warn(PatternBitmap.class, "PatternBitmap: init() not called");
			return null;
		}
		if (index < 0 || index >= foregroundColors.length){
			// bad index
			return null;
		}
		// The bitmap is redrawn only when either color differs from the last request for this
		// slot.
		if (foregroundColor == foregroundColors[index] && backgroundColor == backgroundColors[index]){
			// no changes - just return the shader
			return shaders[index];
		}
		foregroundColors[index] = foregroundColor;
		backgroundColors[index] = backgroundColor;

		// colors are changed: update the bitmap
		Logger.debug(PatternBitmap.class, "update PatternBitmap: index=" + index + ",foregroundColor=" + foregroundColor + ",backgroundColor=" + backgroundColor);

		// A missing or recycled bitmap gives null, and callers then skip drawing.
		if (bitmaps[index] == null || bitmaps[index].isRecycled()){
			return null;
		}
		Canvas workCanvas = new Canvas(bitmaps[index]);

		// clear bitmap to the background color
		workCanvas.drawColor(backgroundColor, PorterDuff.Mode.SRC);

		// draw foreground in the color depending on state
		Paint paint = new Paint();
		// Hard pixel edges keep the 8x8 stripes crisp and the tile edges aligned.
		paint.setAntiAlias(false);
		paint.setDither(false);
		paint.setFilterBitmap(false);
		paint.setStyle(Paint.Style.FILL);

		// draw pattern shape
		paint.setColor(foregroundColor);
		//                x0, y0, x1, y1
		workCanvas.drawRect(4f, 0f, 8f, 2f, paint);
		// Together with the rect above, these form a 4-pixel-wide diagonal band that steps 2
		// pixels left per 2 rows.
		workCanvas.drawRect(2f, 2f, 6f, 4f, paint);
		workCanvas.drawRect(0f, 4f, 4f, 6f, paint);
		workCanvas.drawRect(0f, 6f, 2f, 8f, paint);

		// This is the band's row-6 part that crosses the left edge, wrapped to the right, so
		// REPEAT tiling joins seamlessly.
		workCanvas.drawRect(6f, 6f, 8f, 8f, paint);

		paint.setColor(Color.WHITE);

		BitmapHelper.releaseCanvas(workCanvas);

		// The shader wraps this same bitmap, so the existing shader shows the redrawn pixels.
		return shaders[index];
	}

}
