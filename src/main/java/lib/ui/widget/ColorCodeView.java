/*
 * Horizontal bar that previews one color or one gradient in a single child view that fills it.
 * Inside the bar's inset background, the child paints either a solid color or the gradient's
 * shader, then a thin gray outline. setGradient stores both values and invalidates, and the
 * getters return what was last stored.
 */
package lib.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import app.language.LocaleManager;

import app.shape.GradientSpec;

public class ColorCodeView extends LinearLayout {

    private SwatchPainter swatch;

    public ColorCodeView(Context context) {
        super(context);
        init(context);
    }

    public ColorCodeView(Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(LinearLayout.HORIZONTAL);

        // The bar is at least as tall as the shared bar height used by WidgetFactory.
        setMinimumHeight(WidgetFactory.getBarHeight(context));

        int padding = LocaleManager.dpToPx(context, 2);
        // The text-based background is inset by 2 dp on every side.
        Drawable background = new InsetDrawable(LocaleManager.createTextDrawable(context, "colorcodeview"), padding, padding, padding, padding);
        setBackground(background);

        // Swatch

        swatch = new SwatchPainter(context);
        // The swatch fills the whole bar, so the bar's size is the swatch's drawing area.
        addView(swatch, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Invalidates after update so the new color or gradient is painted on the next frame.
     */
    public void setGradient(int color, GradientSpec gradient) {
        swatch.update(color, gradient);
        swatch.invalidate();
    }

    public int getColor() {
        return swatch.color;
    }

    /** The gradient shown, or null for a plain color. */
    public GradientSpec getGraphicColor() {
        return swatch.gradient;
    }

    /**
     * Child view that paints the swatch. Its color and gradient fields are set only through
     * update.
     */
    private static class SwatchPainter extends View {

        private final Paint paint = new Paint();
        private int color;
        private GradientSpec gradient;

        public SwatchPainter(Context context) {
            super(context);
            paint.setAntiAlias(true);
            paint.setDither(false);
            paint.setFilterBitmap(true);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStyle(Paint.Style.FILL);

            // The outline stroke is one density-scaled unit wide, for example 3 px at a density of
            // 3.
            float strokeSize = LocaleManager.scaleByDensity(context, 1f);
            paint.setStrokeWidth(strokeSize);
            // Sets a minimum width of 48 dp, which onMeasure uses as the suggested minimum width.
            int minWidth = LocaleManager.dpToPx(context, 48);
            setMinimumWidth(minWidth);
        }

        /**
         * When a gradient is given, it stores a new GradientSpec filled by copyFrom rather than
         * the caller's instance. A null gradient switches drawing to the plain color.
         */
        public void update(int color, GradientSpec gradient) {
            this.color = color;
            if (gradient != null) {
                this.gradient = new GradientSpec();
                this.gradient.copyFrom(gradient);
            } else {
                this.gradient = null;
            }
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Both sides come from WidgetFactory.resolveSize, called with the suggested minimum
            // and the parent's measure spec.
            int width = WidgetFactory.resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec);
            int height = WidgetFactory.resolveSize(getSuggestedMinimumHeight(), heightMeasureSpec);
            setMeasuredDimension(width, height);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            int width = getWidth();
            int height = getHeight();
            // An opaque white paint color lets the shader draw at full opacity, because paint
            // alpha modulates shader output.
            if (gradient != null) {
                paint.setColor(0xffffffff);
                Shader shader = gradient.getShader(0f, 0f, width, height, gradient.getAngle());
                paint.setShader(shader);
            } else {
                paint.setColor(color);
            }
            // The style is set to FILL again because the previous draw left the paint in STROKE
            // style.
            paint.setStyle(Paint.Style.FILL);
            canvas.drawRect(0f, 0f, width, height, paint);
            // The shader is cleared so the outline is drawn in a flat half-transparent gray.
            paint.setShader(null);
            paint.setColor(0x80808080);
            paint.setStyle(Paint.Style.STROKE);
            float strokeSize = paint.getStrokeWidth();
            // The outline is inset by half the stroke width so the whole line stays inside the
            // view. A 3 px stroke, for example, is drawn 1.5 px in from each edge.
            float strokeInset = strokeSize / 2f;
            canvas.drawRect(strokeInset, strokeInset, width - strokeInset, height - strokeInset, paint);
        }
    }

}
