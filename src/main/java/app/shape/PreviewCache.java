/*
 * Process-wide singleton that draws text by first rendering it into a fixed 256x256 offscreen
 * bitmap and then scaling that bitmap onto the target rectangle. drawTextShadow renders into an
 * alpha-only bitmap instead and draws only the shadow. Both bitmaps are created lazily on the
 * first draw and freed by release, after which the next draw creates them again. The draw methods
 * and freeBitmaps are synchronized because they share the paint, bitmaps and scratch rects.
 */
package app.shape;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import app.exception.ErrnoException2;
import app.info.Logger;
import lib.image.bitmap.BitmapHelper;

public class PreviewCache {
    private static PreviewCache instance;

    protected PreviewCache() {
        paint.setAntiAlias(true);
        paint.setDither(false);
        paint.setFilterBitmap(true);
        // The text size matches the bitmap size. The font metrics are read once, so they are only
        // valid for this size.
        paint.setTextSize(256f);
        paint.setColor(Color.WHITE);
        fontMetrics = paint.getFontMetrics();
        textBounds = new Rect();

        bitmapRect = new Rect(0, 0, 256, 256);
        destRect = new RectF();
    }

    public static PreviewCache getInstance() {
        if (instance == null) {
            instance = new PreviewCache();
        }
        return instance;
    }

    private Paint paint = new Paint();
    private Paint.FontMetrics fontMetrics;
    private Rect textBounds;
    private Bitmap glyphBitmap;
    private Canvas glyphCanvas;
    private Bitmap alphaBitmap;
    private Canvas alphaCanvas;
    private Rect bitmapRect;
    private RectF destRect;

    private boolean bitmapsReady;

    /**
     * If creation fails, the fields stay null and draws return early. bitmapsReady is already true
     * at that point, so creation is not retried until freeBitmaps resets the flag.
     */
    private void createBitmaps() {
        Logger.debug(this, "createBitmap");
        try {
            glyphBitmap = BitmapHelper.createBlankBitmap(256, 256, Bitmap.Config.ARGB_8888);
            glyphCanvas = new Canvas(glyphBitmap);

            alphaBitmap = BitmapHelper.createBlankBitmap(256, 256, Bitmap.Config.ALPHA_8);
            alphaCanvas = new Canvas(alphaBitmap);

        } catch (ErrnoException2 e) {
            e.printStackTrace();
        }
    }

    private synchronized void freeBitmaps() {
        Logger.debug(this, "freeBitmap");

        if (glyphCanvas != null) {
            BitmapHelper.releaseCanvas(glyphCanvas);
            glyphCanvas = null;
        }
        glyphBitmap = BitmapHelper.recycleBitmap(glyphBitmap);

        if (alphaCanvas != null) {
            BitmapHelper.releaseCanvas(alphaCanvas);
            alphaCanvas = null;
        }
        alphaBitmap = BitmapHelper.recycleBitmap(alphaBitmap);

        // Resetting the flag makes the next draw create the bitmaps again.
        bitmapsReady = false;
    }

    public void release() {
        freeBitmaps();
    }

    public synchronized void drawText(Canvas canvas, String text, int start, int end, float x, float y, float width, float height, int alpha, ColorFilter colorFilter, BlendMode paintUtil, boolean differentSourceRect, boolean antialias) {
        if (!bitmapsReady) {
            bitmapsReady = true;
            createBitmaps();
        }
        if (glyphBitmap == null || glyphCanvas == null) {
            return;
        }
        // Render the text centered into the 256x256 bitmap, then scale that bitmap into the target rect
        paint.getTextBounds(text, start, end, textBounds);
        // Scales the text so that both its ink width and its ascent-to-bottom height fit in 256.
        // For example, a width of 512 and a height of 300 give a scale of min(0.5, 0.85) = 0.5,
        // and textX becomes 0.
        float textH = (-fontMetrics.ascent + fontMetrics.bottom);
        float scale = Math.min(256f / textBounds.width(), 256f / textH);
        float textX = (256f - textBounds.width() * scale) / 2;

        destRect.set(x, y, x + width, y + height);

        // Clears the previous glyphs, because the bitmap is reused for every call.
        glyphCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

        glyphCanvas.save();
        glyphCanvas.scale(scale, scale);
        paint.setColorFilter(colorFilter);
        // Subtracting textBounds.left aligns the left edge of the ink, and a baseline at -ascent
        // puts the top of the ascent at row 0.
        glyphCanvas.drawText(text, start, end, textX - textBounds.left, -fontMetrics.ascent, paint);
        paint.setColorFilter(null);
        glyphCanvas.restore();

        // Alpha, blend mode and filtering apply only to compositing the bitmap. They are reset
        // afterwards so the next render starts from defaults.
        paint.setAlpha(alpha);
        paintUtil.applyTo(paint);
        paint.setFilterBitmap(antialias);

        BitmapHelper.drawBitmapRectF(canvas, glyphBitmap, bitmapRect, destRect, paint, differentSourceRect);

        paint.setFilterBitmap(true);
        BlendMode.clearXfermode(paint);
        paint.setAlpha(255);
    }


    public synchronized void drawTextShadow(Canvas canvas, String text, int start, int end, float x, float y, float width, float height, BlendMode paintUtil, boolean differentSourceRect, float shadowDX, float shadowDY, float shadowSoft, int shadowColor) {
        if (!bitmapsReady) {
            bitmapsReady = true;
            createBitmaps();
        }
        if (glyphBitmap == null || glyphCanvas == null) {
            return;
        }
        if (alphaBitmap == null || alphaCanvas == null) {
            return;
        }
        paint.getTextBounds(text, start, end, textBounds);
        float textH = (-fontMetrics.ascent + fontMetrics.bottom);
        float scale = Math.min(256f / textBounds.width(), 256f / textH);
        float textX = (256f - textBounds.width() * scale) / 2;

        destRect.set(x, y, x + width, y + height);

        // The ALPHA_8 bitmap keeps only coverage, which is all the shadow needs.
        alphaCanvas.drawColor(0x00000000, PorterDuff.Mode.CLEAR);

        alphaCanvas.save();
        alphaCanvas.scale(scale, scale);
        alphaCanvas.drawText(text, start, end, textX - textBounds.left, -fontMetrics.ascent, paint);
        alphaCanvas.restore();

        // The glyphs themselves are drawn fully transparent so only the shadow shows
        paint.setShadowLayer(shadowSoft, shadowDX, shadowDY, shadowColor);
        paint.setAlpha(0);
        paintUtil.applyTo(paint);

        BitmapHelper.drawBitmapRectF(canvas, alphaBitmap, bitmapRect, destRect, paint, differentSourceRect);

        // Resets the blend mode, alpha and shadow so later text draws are not affected.
        BlendMode.clearXfermode(paint);
        paint.setAlpha(255);
        paint.clearShadowLayer();
    }
}
