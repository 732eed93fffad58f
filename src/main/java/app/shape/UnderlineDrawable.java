/*
 * Strokes one horizontal line across its bounds at mid height, with round caps and a dash pattern
 * chosen by the name passed to the constructor. Its intrinsic size and stroke width come from dp
 * values converted for the context. Tint becomes a colour filter when tint or state changes. Alpha
 * and filter are stored and applied to the paint only when draw runs.
 */
package app.shape;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import app.language.LocaleManager;

public class UnderlineDrawable extends Drawable {

    private Paint paint;
    private int intrinsicWidth;
    private int intrinsicHeight;
    private int strokeWidth;
    private int alpha = 255;
    private ColorFilter colorFilter;
    private ColorStateList tintList;
    private PorterDuff.Mode tintMode = PorterDuff.Mode.SRC_IN;
    private int lastColor;
    private PorterDuff.Mode lastTintMode;
    private boolean tintApplied;

    private Path path = new Path();

    public UnderlineDrawable(Context context, String name) {
        intrinsicWidth = LocaleManager.dpToPx(context, 80);
        intrinsicHeight = LocaleManager.dpToPx(context, 20);
        // The stroke width feeds both the paint and the dash effect, and draw insets the line ends
        // by it.
        strokeWidth = LocaleManager.dpToPx(context, 4);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(false);
        paint.setFilterBitmap(true);
        paint.setColor(0xff000000);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(strokeWidth);
        paint.setPathEffect(DashPattern.createDashEffect(
                strokeWidth, name,10));
        this.paint = paint;
    }

    @Override
    public boolean isStateful() {
        // The drawable is stateful when the tint list varies with state, so state changes reach
        // applyTint.
        return tintList != null && tintList.isStateful() || super.isStateful();
    }

    @Override
    public boolean setState(int[] stateSet) {
        // Both calls always run, and the result is true if either one changed something.
        boolean superChanged = super.setState(stateSet);
        boolean tintChanged = applyTint(stateSet);
        return tintChanged || superChanged;
    }

    @Override
    public void setTint(int color) {
        setTintList(ColorStateList.valueOf(color));
    }

    @Override
    public void setTintList(ColorStateList tint) {
        tintList = tint;
        applyTint(getState());
    }

    @Override
    public void setTintMode(PorterDuff.Mode tintMode) {
        this.tintMode = tintMode;
        applyTint(getState());
    }

    private boolean applyTint(int[] stateSet) {
        ColorStateList tint = tintList;
        PorterDuff.Mode tintMode = this.tintMode;
        // Tinting is skipped until both a list and a mode are set.
        if (tint == null || tintMode == null) return false;
        int tintColor = tint.getColorForState(stateSet, tint.getDefaultColor());
        // The filter is rebuilt only when no tint has been applied yet or when the resolved colour
        // or mode differs from the last one applied. The Drawable helper setColorFilter(int, Mode)
        // builds a PorterDuff filter and passes it to the override below.
        if (!tintApplied || tintColor != lastColor || tintMode != lastTintMode) {
            setColorFilter(tintColor, tintMode);
            lastColor = tintColor;
            lastTintMode = tintMode;
            tintApplied = true;
            return true;
        }
        return false;
    }

    @Override
    public int getAlpha() {
        return alpha;
    }

    @Override
    public int getIntrinsicHeight() {
        return intrinsicHeight;
    }

    @Override
    public int getIntrinsicWidth() {
        return intrinsicWidth;
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        this.colorFilter = colorFilter;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        // Empty bounds draw nothing.
        if (bounds.width() <= 0 || bounds.height() <= 0) return;
        paint.setAlpha(alpha);
        paint.setColorFilter(colorFilter);
        Path path = this.path;
        path.reset();
        // The ends are inset by the stroke width, e.g. bounds (0,0,200,50) with stroke 10 draw
        // from (10,25) to (190,25), leaving room for the round caps.
        path.moveTo(bounds.left + strokeWidth, bounds.centerY());
        path.lineTo(bounds.right - strokeWidth, bounds.centerY());
        canvas.drawPath(path, paint);
    }
}
