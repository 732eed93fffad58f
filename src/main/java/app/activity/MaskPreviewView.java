/*
 * Draws a preview of a mask built from a shape. The shape's path is filled and stroked in white,
 * then a gradient is painted with SRC_IN, or SRC_OUT when inverted, so it shows only inside or
 * only outside the drawn shape, at the chosen fill alpha. A text drawable overlay is drawn on top,
 * and on its own when no shape is set. Each setter stores its value and calls postInvalidate, so
 * it may be called from any thread and the next onDraw picks up the change.
 */
package app.activity;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.view.View;

import app.language.LocaleManager;
import app.shape.GradientSpec;
import app.shape.RenderItem;
import lib.ui.widget.WidgetFactory;

class MaskPreviewView extends View {
    private Drawable overlay;
    private RenderItem shape;
    /**
     * Stroke width as a percentage of the shape's strokeBase. At 0 no padding is added, although
     * Android still draws a zero-width stroke as a hairline.
     */
    private int strokePercent = 0;
    private int fillAlpha = 255;
    /**
     * Single shared instance: setGradient copies into it, and getGradient returns this live object
     * rather than a copy.
     */
    private GradientSpec gradient = new GradientSpec(-1, -1);
    private boolean fitMode = false;
    private boolean inverted = false;
    private PorterDuffXfermode srcInMode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
    private PorterDuffXfermode srcOutMode = new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT);
    private final Paint paint;

    public MaskPreviewView(Context context) {
        super(context);

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(false);
        paint.setFilterBitmap(true);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(0xffffffff);
        paint.setStrokeWidth(0f);
        this.paint = paint;

        this.overlay = LocaleManager.createTextDrawable(context, "dialog", new PorterDuffXfermode(PorterDuff.Mode.DST_OVER));
        setBackgroundColor(0xff000000);
    }

    public void setShape(RenderItem shape) {
        this.shape = shape;
        postInvalidate();
    }

    public void setStrokeScale(int percent) {
        this.strokePercent = percent;
        postInvalidate();
    }

    public boolean isFitMode() {
        return this.fitMode;
    }

    public int getFillAlpha() {
        return this.fillAlpha;
    }

    public int getStrokeScale() {
        return this.strokePercent;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        WidgetFactory.onViewAttached(this);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float scaleY;
        float scaleX;
        super.onDraw(canvas);
        canvas.drawColor(0, PorterDuff.Mode.CLEAR);
        if (this.shape == null) {
            this.overlay.setBounds(0, 0, getWidth(), getHeight());
            this.overlay.draw(canvas);
            return;
        }
        float width = (float) getWidth();
        float height = (float) getHeight();
        float shapeWidth = this.shape.bounds.width();
        float shapeHeight = this.shape.bounds.height();
        // Example: strokeBase 10 at 50 percent gives a stroke of 5; a 100x50 shape then pads to
        // 105x55, with halfStroke 2.5.
        float stroke = this.shape.strokeBase * this.strokePercent / 100.0f;
        float paddedWidth = shapeWidth + stroke;
        float paddedHeight = shapeHeight + stroke;
        float halfStroke = stroke / 2.0f;
        // Fit mode scales the stroke-padded shape uniformly; otherwise the bare shape is fitted and the padding is squeezed in.
        if (this.fitMode) {
            // Example: in a 210x110 view, min(210/105, 110/55) gives 2, and the 105x55 box is
            // drawn at 210x110.
            scaleX = Math.min(width / paddedWidth, height / paddedHeight);
            scaleY = scaleX;
        } else {
            // Example: the bare shape fits at min(2.1, 2.2) = 2.1. Then scaleX = 210/105 = 2.0 and
            // scaleY = 105/55 ≈ 1.909, so the padded box fills 210x105.
            float scale = Math.min(width / shapeWidth, height / shapeHeight);
            scaleX = (shapeWidth * scale) / paddedWidth;
            scaleY = (scale * shapeHeight) / paddedHeight;
        }
        // Centres the scaled padded box; in the non-fit example offsetX = 0 and offsetY = (110 -
        // 105) / 2 = 2.5.
        float offsetX = (width - (paddedWidth * scaleX)) / 2.0f;
        float offsetY = (height - (paddedHeight * scaleY)) / 2.0f;
        canvas.save();
        canvas.translate(offsetX, offsetY);
        canvas.scale(scaleX, scaleY);
        // The clip is in shape units and bounds the full-canvas drawPaint below to the padded box.
        canvas.clipRect(0.0f, 0.0f, paddedWidth, paddedHeight);
        // Places the shape's top-left corner halfStroke inside the box, leaving room for the outer
        // half of the stroke.
        canvas.translate(halfStroke - this.shape.bounds.left, halfStroke - this.shape.bounds.top);
        this.paint.setColor(0xffffffff);
        this.paint.setStyle(Paint.Style.FILL);
        canvas.drawPath(this.shape.path, this.paint);
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setStrokeWidth(stroke);
        canvas.drawPath(this.shape.path, this.paint);
        this.paint.setStyle(Paint.Style.FILL);
        this.paint.setAlpha(this.fillAlpha);
        this.paint.setShader(this.gradient.getShader(this.shape.bounds.left, this.shape.bounds.top, this.shape.bounds.width(), this.shape.bounds.height(), this.gradient.getAngle()));
        // SRC_IN keeps the gradient only where the white shape was drawn, and SRC_OUT only where
        // it was not, within the clip.
        this.paint.setXfermode(this.inverted ? this.srcOutMode : this.srcInMode);
        canvas.drawPaint(this.paint);
        // Xfermode, shader and alpha are reset because the Paint is reused on every draw; colour
        // and stroke width are set again on each pass.
        this.paint.setXfermode(null);
        this.paint.setShader(null);
        this.paint.setAlpha(255);
        canvas.restore();
        // The overlay is drawn last so it sits over the preview.
        this.overlay.setBounds(0, 0, getWidth(), getHeight());
        this.overlay.draw(canvas);
    }

    public void setFillAlpha(int alpha) {
        this.fillAlpha = alpha;
        postInvalidate();
    }

    public void setFitMode(boolean fitMode) {
        this.fitMode = fitMode;
        postInvalidate();
    }

    public void setGradient(GradientSpec spec) {
        this.gradient.copyFrom(spec);
        postInvalidate();
    }

    public boolean isInverted() {
        return this.inverted;
    }

    public GradientSpec getGradient() {
        return this.gradient;
    }

    public void setInverted(boolean inverted) {
        this.inverted = inverted;
        postInvalidate();
    }
}
