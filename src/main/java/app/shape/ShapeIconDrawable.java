/*
 * Draws a shape's path as a filled, anti-aliased icon of a fixed intrinsic size, centred in
 * whatever bounds it gets. The fill starts as the default colour of the app's icon tint list. A
 * tint list set later makes the drawable stateful, and onStateChange then picks the colour for
 * each view state.
 */
package app.shape;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import app.language.LocaleManager;

/**
 * Icon of a shape: its path filled in the icon tint colour, centred in the drawable's bounds.
 */
public class ShapeIconDrawable extends Drawable {
    private final Path path;
    private final Paint paint;
    private final int width, height;
    private ColorStateList tint;

    public ShapeIconDrawable(Context context, Path path, int width, int height) {
        this.path = path;
        this.width = width;
        this.height = height;
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(LocaleManager.getIconTintColorList(context).getDefaultColor());
    }

    @Override
    public void draw(Canvas canvas) {
        Rect r = getBounds();
        canvas.save();
        // Centring offset: with bounds 48 wide and width 24, drawing starts at left + 12. The path
        // is drawn as is, so its coordinates must lie within 0..width and 0..height.
        canvas.translate(r.left + (r.width() - width) / 2f, r.top + (r.height() - height) / 2f);
        canvas.drawPath(path, paint);
        canvas.restore();
    }

    @Override
    public int getIntrinsicWidth() {
        return width;
    }

    @Override
    public int getIntrinsicHeight() {
        return height;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public void setTintList(ColorStateList tint) {
        this.tint = tint;
        // The new tint applies at once for the current state, without waiting for a state change.
        onStateChange(getState());
    }

    @Override
    public boolean isStateful() {
        // Only a stateful tint makes the framework pass view states to onStateChange.
        return tint != null && tint.isStateful();
    }

    @Override
    protected boolean onStateChange(int[] state) {
        if (tint == null) {
            return false;
        }
        // setColor also sets the alpha from the colour, replacing any earlier setAlpha.
        paint.setColor(tint.getColorForState(state, tint.getDefaultColor()));
        invalidateSelf();
        return true;
    }

    @Override
    public int getOpacity() {
        // Anti-aliased edges and the space around the path are partly or fully transparent.
        return PixelFormat.TRANSLUCENT;
    }
}
