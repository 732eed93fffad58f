/*
 * Models one brush or eraser stroke: an Android Path drawn with a color, a width, a fill or stroke
 * style, and a soft edge from a blur mask that widens as hardness drops. start followed by
 * extendTo, lineTo or quadTo builds the path while mLastX and mLastY track its end. When a
 * PathBuilder is attached, the same commands are also recorded as text, which toParams and
 * fromParams carry through a ParamStore. Any change to style, thickness or hardness rebuilds
 * mBlurMask, because draw only reads that cached filter.
 */
package app.shape;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.MaskFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;

import app.language.LocaleManager;

public class Stroke {
    private int mHardness;

    private int mBaseSize;
    private final Path mPath;
    private PathBuilder mPathBuilder;
    private float mLastX;
    private float mLastY;
    /**
     * 0 paints and 1 erases: draw uses paintErase for any nonzero value, and toParams writes
     * "erase" only for 1.
     */
    private int mMode;
    /**
     * 1 strokes and 0 fills; toParams writes "fill" only for 0, and any style other than 1 uses
     * mBaseSize instead of the thickness as the blur width.
     */
    private int mStyle;
    private int mColor;
    private float mThickness;
    /**
     * Marks a lone tap, so draw paints a dot at mPointX/mPointY instead of the path. mPointCount
     * counts added segments and circles.
     */
    private boolean mHasPoint;
    private int mPointCount;
    private float mPointX;
    private float mPointY;
    private MaskFilter mBlurMask;
    private MaskFilter mCustomMask;

    public static int getMaxSize() {
        return 100;
    }

    public int getMode() {
        return mMode;
    }

    public static int toPixels(Context context) {
        return LocaleManager.dpToPx(context, getMaxSize());
    }

    private static BlurMaskFilter createBlur(float maxSize, float thickness, int hardness) {
        // Width is clamped to 0..maxSize, then radius = width × 0.64 × (100 − hardness)/100. For
        // example, width 50 at hardness 50 gives 16, while width 5 gives 1.6, which is under 2, so
        // no filter is made. Hardness 100 always yields no filter.
        float pixelWidth = Math.min(Math.max(0.0F, thickness), maxSize);
        float blurRadius = pixelWidth * 64.0F / (float) getMaxSize()
            * (float) (100 - hardness) / 100F;

        return blurRadius >= 2F
            ? new BlurMaskFilter((int) blurRadius, BlurMaskFilter.Blur.NORMAL)
            : null;
    }

    public static BlurMaskFilter createBlurMask(Context context, float thickness, int hardness) {
        return createBlur(toPixels(context), thickness, hardness);
    }

    public Stroke(Context context, Path path, String pathText, int color, float thickness, int hardness) {
        mPath = path;
        mMode = 0;
        mColor = color;
        mStyle = 1;
        mThickness = thickness;
        mHardness = hardness;
        mHasPoint = false;
        mPointCount = 0;
        mPointX = 0.0F;
        mPointY = 0.0F;
        mLastX = 0.0F;
        mLastY = 0.0F;
        mBaseSize = toPixels(context);
        mBlurMask = createBlur(mBaseSize, mStyle == 1 ? mThickness : mBaseSize, mHardness);
        mCustomMask = null;

        // The text goes into the builder only; the given Path is not rebuilt from it.
        if (pathText != null) {
            mPathBuilder = new PathBuilder();
            mPathBuilder.load(pathText, false);
        } else {
            mPathBuilder = null;
        }
    }

    public Stroke(Context context, int color, float thickness, int hardness) {
        this(context, new Path(), null, color, thickness, hardness);
    }

    public void setColor(int color) {
        mColor = color;
    }

    public int getColor() {
        return mColor;
    }

    public void setStyle(int style) {
        if (style != mStyle) {
            mStyle = style;
            mBlurMask = createBlur(mBaseSize, mStyle == 1 ? mThickness : mBaseSize, mHardness);
        }
    }

    public void setThickness(float thickness) {
        if (thickness != mThickness) {
            mThickness = thickness;
            mBlurMask = createBlur(mBaseSize, mStyle == 1 ? mThickness : mBaseSize, mHardness);
        }
    }

    /**
     * Turning recording on starts from empty text and discards what an earlier builder held.
     * Turning it off drops the builder, so toParams writes an empty path.
     */
    public void setRecordPath(boolean record) {
        mPathBuilder = record ? new PathBuilder() : null;
    }

    public boolean isEmpty() {
        return mPath.isEmpty();
    }

    public void clear() {
        mPath.reset();
        mHasPoint = false;
        mPointCount = 0;
        mPointX = 0.0F;
        mPointY = 0.0F;
        mLastX = 0.0F;
        mLastY = 0.0F;

        if (mPathBuilder != null) {
            mPathBuilder.clear();
        }
    }

    public void setmACmask(MaskFilter aCMask) {
        mCustomMask = aCMask;
    }

    public void setAll(int mode, 
        int color, int style, float thickness, int hardness) {
        mPath.reset();
        mMode = mode;
        mColor = color;
        mStyle = style;
        mThickness = thickness;
        mHardness = hardness;
        mBlurMask = createBlur(mBaseSize, mStyle == 1 ? mThickness : mBaseSize, mHardness);

        if (mPathBuilder != null) {
            mPathBuilder.clear();
        }
    }

    /**
     * The path is rebuilt from its saved text only while recording is on; otherwise mPath stays
     * empty. Unknown mode text reads as paint and unknown style as stroke, hardness is clamped to
     * 0..100, and a negative thickness becomes 0.
     */
    public void fromParams(Context context, ParamStore params) {
        mPath.reset();

        if (mPathBuilder != null) {
            mPathBuilder.load(params.getString("path", ""), false);
            mPath.addPath(mPathBuilder.toPath());
        }

        String mode = params.getString("mode", "paint");
        mMode = mode.equals("erase") ? 1 : 0;
        String style = params.getString("style", "stroke");
        mStyle = !style.equals("fill") ? 1 : 0;
        mColor = params.getInt("color", -1);
        mThickness = params.getFloat("thickness", 1.0F);
        mHardness = Math.min(Math.max(params.getInt("hardness", 100), 0), 100);
        String pointText = params.getString("point", "");
        if (!pointText.isEmpty()) {
            // The point is stored as "x,y"; a part that fails to parse falls back to 0.
            String pointParts[] = pointText.split(",");

            if (pointParts.length >= 2) {
                mHasPoint = true;
                try {
                    mPointX = Float.parseFloat(pointParts[0]);
                } catch (Throwable ignored) {
                    mPointX = 0F;
                }
                try {
                    mPointY = Float.parseFloat(pointParts[1]);
                } catch (Throwable ignored) {
                    mPointY = 0F;
                }
            }
        } else {
            mHasPoint = false;
        }

        mBaseSize = toPixels(context);
        mThickness = Math.max(mThickness, 0F);
        mBlurMask = createBlur(mBaseSize, mStyle == 1 ? mThickness : mBaseSize, mHardness);
        mCustomMask = null;
    }

    /**
     * Mirrors fromParams; the point is truncated to two decimals, and no point key is written for
     * a stroke without one.
     */
    public ParamStore toParams() {
        ParamStore params = new ParamStore();
        if (mPathBuilder != null) {
            params.putString("path", mPathBuilder.toString());
        } else {
            params.putString("path", "");
        }
        params.putString("mode", mMode == 1 ? "erase" : "paint");
        params.putString("style", mStyle == 0 ? "fill" : "stroke");
        params.putInt("color", mColor);
        params.putFloat("thickness", mThickness);
        params.putInt("hardness", mHardness);

        if (mHasPoint) {
            params.putString("point", ((int) (mPointX * 100F)) / 100F 
                + "," + ((int) (mPointY * 100F)) / 100F);
        }
        return params;
    }

    /**
     * Scales the path and the dot about the origin; the thickness goes through setThickness so the
     * blur follows the new width.
     */
    public void scale(float scale) {
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        mPath.transform(matrix);
        mPointX *= scale;
        mPointY *= scale;
        setThickness(mThickness * scale);
    }

    public Stroke(Stroke stroke) {
        mPath = new Path();
        mPath.addPath(stroke.mPath);
        mMode = stroke.mMode;
        mStyle = stroke.mStyle;
        mColor = stroke.mColor;
        mThickness = stroke.mThickness;
        mHardness = stroke.mHardness;
        mHasPoint = stroke.mHasPoint;
        mPointCount = stroke.mPointCount;
        mPointX = stroke.mPointX;
        mPointY = stroke.mPointY;
        mLastX = stroke.mLastX;
        mLastY = stroke.mLastY;
        mBaseSize = stroke.mBaseSize;
        mBlurMask = stroke.mBlurMask;
        mCustomMask = stroke.mCustomMask;

        if (stroke.mPathBuilder != null) {
            mPathBuilder = new PathBuilder(stroke.mPathBuilder);
        }
    }

    /**
     * The start point doubles as the dot position in case the touch never moves; the style is kept
     * as it was.
     */
    public void start(int mode, float x, float y, int color, float thickness, int hardness) {
        mPath.reset();
        mPath.moveTo(x, y);
        mMode = mode;
        mColor = color;
        mThickness = thickness;
        mHardness = hardness;
        mPointX = x;
        mPointY = y;
        mLastX = x;
        mLastY = y;
        mBlurMask = createBlur(mBaseSize, mStyle == 1 ? mThickness : mBaseSize, mHardness);

        if (mPathBuilder != null) {
            mPathBuilder.moveTo(x, y);
        }
    }

    public void extendTo(float x, float y) {
        // A move to the same spot before any segment marks a tap: start at 5,5, then extendTo(5,5)
        // with mPointCount 0 sets mHasPoint. Once a segment exists, the flag is cleared.
        if (x == mLastX && y == mLastY) {
            mHasPoint = mPointCount > 0 ? false : true;
        } else {
            lineTo(x, y);
            mHasPoint = false;
        }
    }

    public void lineTo(float x, float y) {
        mPath.lineTo(x, y);
        mLastX = x;
        mLastY = y;
        mPointCount++;

        if (mPathBuilder != null) {
            mPathBuilder.lineTo(x, y);
        }
    }

    public void quadTo(float x1, float y1, float x2, float y2) {
        mPath.quadTo(x1, y1, x2, y2);
        mLastX = x2;
        mLastY = y2;
        mPointCount++;

        if (mPathBuilder != null) {
            mPathBuilder.quadTo(x1, y1, x2, y2);
        }
    }

    public void addCircle(float x, float y, float radius) {
        mPath.addCircle(x, y, radius, Path.Direction.CW);
        mPointCount++;
    }

    public void draw(Canvas canvas, Paint paint, Paint paintErase, boolean useMask) {

        // Dots exist only for the stroke style. A Path holding just the first moveTo counts as
        // empty, so a tap is drawn only through this flag.
        boolean hasDot = mStyle == 1 && mHasPoint ? true : false;
        if (mPath.isEmpty() && !hasDot) {
            return;
        }

        Paint paintObj = mMode != 0 ? paintErase : paint;
        paintObj.setColor(mColor);
        paintObj.setStrokeWidth(mThickness);
        paintObj.setStyle(mStyle == 1 ? Paint.Style.STROKE : Paint.Style.FILL);

        // A mask from setmACmask overrides the hardness blur, and useMask can switch that blur
        // off.
        if (mCustomMask != null) {
            paintObj.setMaskFilter(mCustomMask);
        } else {
            paintObj.setMaskFilter(useMask ? mBlurMask : null);
        }

        if (hasDot) {
            canvas.drawPoint(mPointX, mPointY, paintObj);
        } else {
            canvas.drawPath(mPath, paintObj);
        }
        // The paints belong to the caller, so the filter is cleared to keep it from carrying over
        // to their next use.
        paintObj.setMaskFilter(null);
    }
}
