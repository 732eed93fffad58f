/*
 * Custom view that paints a thumbnail, an optional text badge and a border, in that order. The
 * bitmap is either stretched to the view size or centred at its natural size, the badge is a red
 * rounded box with white localized text against the right edge, and the border is a thick accent
 * frame when selected or a hairline otherwise. setThumbnail requests a redraw itself, while
 * setHighlighted, setLabelVisible and setLabelTextSize only change state that shows on the next
 * draw.
 */
package app.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

import cook.myphoto.editor.R;
import app.language.LocaleManager;
import lib.image.bitmap.BitmapHelper;

/**
 * View that displays a thumbnail with a label badge at the top-right corner.
 */
class LabeledThumbnailView extends View {

    /**
     * Thumbnail bitmap (not recycled by this view)
     */
    private Bitmap bitmap;

    /**
     * Scale bitmap to fit the view bounds or not
     */
    private boolean fitToView;

    /**
     * Paint for drawing
     */
    private final Paint paint;
    /**
     * Label draw settings
     */
    private final String label;
    /**
     * Border color when not selected, resolved from a color resource.
     */
    private final int unselectedColor;
    /**
     * Border color when selected, taken from the theme's accent attribute.
     */
    private final int selectedColor;
    /**
     * Selected border width in pixels, converted from 3 dp.
     */
    private final int strokeWidth;
    private boolean labelVisible = false;
    /**
     * Badge text size in pixels; the badge padding is half of it. The starting 8 reaches the paint
     * only once setLabelTextSize is called, so until then the paint keeps its default text size.
     */
    private int labelSize = 8;
    /**
     * Reused by every onDraw for the label's text bounds and the badge rectangle.
     */
    private final Rect textBounds = new Rect();
    private final RectF labelRect = new RectF();

    public LabeledThumbnailView(Context context) {
        super(context);
        Paint p = new Paint();
        // Bitmap filtering is on so that scaled thumbnails are smoothed; dither is off.
        p.setAntiAlias(true);
        p.setDither(false);
        p.setFilterBitmap(true);
        paint = p;

        // The label text, both colors and the stroke width are resolved only here, so later theme
        // or density changes are not picked up.
        label = LocaleManager.getString2(context, 64);
        unselectedColor = LocaleManager.resolveColor(context, R.color.mark);
        selectedColor = LocaleManager.getThemeAttrColor(context, cook.myphoto.editor.R.attr.colorAccent);
        strokeWidth = LocaleManager.dpToPx(context, 3);
    }

    /**
     * Set the label text size (Pixel size)
     */
    public void setLabelTextSize(int size) {
        this.labelSize = size;
        paint.setTextSize(labelSize);
    }

    /**
     * Set visibility state of the label
     */
    public void setLabelVisible(boolean visible) {
        // No invalidate is requested, so the change shows on the next draw.
        this.labelVisible = visible;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        final int w = getWidth();
        final int h = getHeight();

        // Draw thumbnail image
        if (bitmap != null && !bitmap.isRecycled()) {
            boolean fit = fitToView;
            // save and restore keep the bitmap's scale from applying to the badge and border drawn
            // afterwards.
            canvas.save();
            float scaleX = 1f, scaleY = 1f, offsetX = 0, offsetY = 0;
            // Fit mode scales each axis separately, so the aspect ratio is not kept: a 100x50
            // bitmap in a 200x200 view is scaled by 2 and 4.
            if (fit) {
                float sx = w / (float) bitmap.getWidth();
                float sy = h / (float) bitmap.getHeight();
                scaleX = sx;
                scaleY = sy;
            } else {
                // Otherwise the bitmap keeps its size and is centred. A 300-wide bitmap in a
                // 200-wide view gets offset -50, so its edges are cut off.
                int ix = (w - bitmap.getWidth()) / 2;
                int iy = (h - bitmap.getHeight()) / 2;
                offsetX = ix;
                offsetY = iy;
            }
            canvas.scale(scaleX, scaleY, 0, 0);
            BitmapHelper.drawBitmapAt(canvas, bitmap, offsetX, offsetY, paint, false);
            canvas.restore();
        }
        // Draw the label overlay at the top-right corner
        if (labelVisible) {
            paint.setColor(Color.RED);
            paint.setStyle(Paint.Style.FILL);

            paint.getTextBounds(label, 0, label.length(), textBounds);

            // Integer division happens before the float conversion, so a text size of 15 gives a
            // padding of 7.
            final float padding = labelSize / 2;
            // The badge hugs the right edge. With text 40 wide and padding 4, left is w - 48 and
            // right is w.
            final float left = w - textBounds.width() - padding * 2;
            final float top = 0;
            final float right = left + textBounds.width() + padding * 2;
            final float bottom = top + textBounds.height() + padding * 2;
            labelRect.set(left, top, right, bottom);
            // The corner radius is half the padding.
            canvas.drawRoundRect(labelRect, padding / 2, padding / 2, paint);
            // Subtracting textBounds.left and textBounds.top lines the glyph box up with the
            // padding; top is negative (above the baseline), so textY falls below the badge top.
            final float textX = left + padding - textBounds.left;
            final float textY = top + padding - textBounds.top;
            paint.setColor(Color.WHITE);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawText(label, textX, textY, paint);
        }

        // Draw selection border
        if (isSelected()) {
            paint.setColor(selectedColor);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidth);
            // A stroke is centred on the rectangle edge, so insetting by half its width keeps the
            // whole border inside the view.
            int offset = strokeWidth / 2;
            canvas.drawRect(
                    offset,
                    offset,
                    w - offset,
                    h - offset,
                    paint
            );
        } else {
            // Draw unselected border
            paint.setColor(unselectedColor);
            paint.setStyle(Paint.Style.STROKE);
            // A width of 0 draws a one-pixel hairline whatever the canvas scale.
            paint.setStrokeWidth(0);
            canvas.drawRect(0, 0, w, h, paint);
        }
    }

    public void setHighlighted(boolean highlighted) {
        // Sets the fit-to-view mode used by onDraw; no redraw is requested.
        this.fitToView = highlighted;
    }

    public void setThumbnail(Bitmap bitmap) {
        this.bitmap = bitmap;
        // postInvalidate schedules the redraw and may be called off the UI thread.
        postInvalidate();
    }
}
