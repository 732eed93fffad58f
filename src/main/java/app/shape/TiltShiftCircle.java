/*
 * Implements a circular tilt-shift mask layer defined by an inner and an outer radius around the
 * layer centre. createShader builds a cached radial gradient that is transparent inside the inner
 * radius and ramps to the requested alpha at the outer radius, or the reverse when inverted. Touch
 * editing takes two steps: isHandleHit records which ring or area was grabbed along with the
 * finger's offset, and getHandleAt then drags that ring. Radii are stored in a ParamStore, and
 * while drawing they are scaled by zoom between onScaleChanged and onAfterDraw.
 */
package app.shape;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;

public class TiltShiftCircle extends ShapeLayer {
    private float innerRadius = 0;
    private float outerRadius = 0;
    /**
     * Pre-zoom radii saved by onScaleChanged and restored by onAfterDraw; the two calls must come
     * in that order.
     */
    private float savedInnerRadius = 0;
    private float savedOuterRadius = 0;

    public TiltShiftCircle(Context context) {
        super(context);
        // The layer shows only the mask, so fill, colors and stroke are turned off.
        setFillEnabled(false);
        setColors(new int[0]);
        setStrokeEnabled(false);
    }

    @Override
    public EditableItem newInstance(Context context) {
        ShapeLayer res = new TiltShiftCircle(context);
        res.copyFrom(this);
        return res;
    }

    @Override
    protected void addBoundsPath(Path bounds, RectF rectF) {
        // The bounds path is the outer circle around the rectangle's centre.
        bounds.addCircle(rectF.centerX(), rectF.centerY(), this.outerRadius, Path.Direction.CW);
    }

    @Override
    protected void readProperties(ParamStore ps) {
        super.readProperties(ps);
        this.innerRadius = ps.getFloat("innerRadius", this.innerRadius);
        this.outerRadius = ps.getFloat("outerRadius", this.outerRadius);
        // Keeps the inner radius between 1 and the outer radius, e.g. inner 80 with outer 50
        // becomes 50 and inner 0 becomes 1.
        this.innerRadius = Math.max(Math.min(this.innerRadius, this.outerRadius), 1.0f);
    }

    @Override
    protected void onAfterDraw() {
        this.outerRadius = this.savedOuterRadius;
        this.innerRadius = this.savedInnerRadius;
    }

    @Override
    protected void onScaleChanged(float zoom) {
        // With zoom 2, an outer radius of 100 becomes 200 for drawing and returns to 100
        // afterwards.
        this.savedOuterRadius = this.outerRadius;
        this.savedInnerRadius = this.innerRadius;
        this.outerRadius *= zoom;
        this.innerRadius *= zoom;
    }

    private final Path path = new Path();
    // Drag target: 1 outer ring, 2 inner ring, 3 inside the circle, -1 none
    private int ctrlId = -1;
    /**
     * Distance between the touch point and the grabbed ring, so the ring keeps that offset instead
     * of jumping to the finger.
     */
    private float startR = 0;
    @Override
    protected void onRotateStart() {
        // Clearing the target makes getHandleAt return −1 during a rotate gesture.
        this.ctrlId = -1;
    }

    @Override
    public void scaleBounds(float scale) {
        // Unlike the zoom scaling, this changes the radii permanently along with the bounds.
        super.scaleBounds(scale);
        this.outerRadius *= scale;
        this.innerRadius *= scale;
    }

    @Override
    protected void drawOverlay(Canvas canvas, float scale) {
        this.path.reset();
        float x = getCenterX() * scale;
        float y = getCenterY() * scale;
        this.path.addCircle(x, y, this.innerRadius * scale, Path.Direction.CW);
        this.path.addCircle(x, y, this.outerRadius * scale, Path.Direction.CW);

        drawIconPath(canvas, this.path);
    }

    /**
     * Inputs of the last built shader, compared on each call to decide whether it must be rebuilt.
     */
    private final float[] gradientRadius = new float[2];
    private final float[] gradientPositions = new float[] { 0.0f, 0.5f, 1.0f };
    private final int[] gradientColors = new int[] { 0, 0, 0xff000000 };
    private Shader gradientShader = null;
    private int gradientAlpha = 255;
    private boolean gradientInv = false;
    private final Matrix gradientLocalM = new Matrix();

    /**
     * Rebuilds only when the alpha, the invert flag or a radius has changed. The gradient is
     * centred at the origin and moved by a fresh local matrix on each call, so moving the centre
     * needs no rebuild. The middle stop sits at inner/outer; when the radii are equal it would
     * reach 1, so it is capped at 0.99.
     */
    @Override
    public Shader createShader(int amount, boolean  flag) {
        if (this.gradientShader == null || this.gradientAlpha != amount || this.gradientInv != flag
                || this.gradientRadius[0] != this.innerRadius || this.gradientRadius[1] != this.outerRadius) {
            this.gradientRadius[0] = this.innerRadius;
            this.gradientRadius[1] = this.outerRadius;
            this.gradientPositions[1] = this.innerRadius / this.outerRadius;
            if (1.0f - this.gradientPositions[1] < 0.01f) {
                this.gradientPositions[1] = 0.99f;
            }
            this.gradientAlpha = amount;
            this.gradientInv = flag;
            // Puts the amount in the alpha byte over black, e.g. 128 becomes 0x80000000.
            amount <<= 24;
            if (this.gradientInv) {
                gradientColors[0] = amount;
                gradientColors[1] = amount;
                gradientColors[2] = 0;
            } else {
                gradientColors[0] = 0;
                gradientColors[1] = 0;
                gradientColors[2] = amount;
            }
            gradientShader = new RadialGradient(0.0f, 0.0f, this.outerRadius, gradientColors, gradientPositions, Shader.TileMode.CLAMP);
        }
        gradientLocalM.reset();
        gradientLocalM.postTranslate(getCenterX(), getCenterY());
        gradientShader.setLocalMatrix(gradientLocalM);
        return gradientShader;
    }

    @Override
    public String getType() {
        return "TiltShiftCircle";
    }

    @Override
    protected int getHandleAt(float r, float x, float y) {
        // Returns 1 when a ring is dragged, 0 for a touch inside the circle and −1 otherwise. The
        // outer ring stays at least the inner radius, and the inner ring stays between 1 and the
        // outer radius. For example, with startR 3 and a touch distance of 103, the outer radius
        // becomes 100.
        if (this.ctrlId == 1) {
            float x0 = x - getCenterX();
            float y0 = y - getCenterY();
            float r0 = (float) Math.sqrt(x0 * x0 + y0 * y0);
            this.outerRadius = Math.max(r0 - this.startR, this.innerRadius);
            return 1;
        } else if (this.ctrlId == 2) {
            float x0 = x - getCenterX();
            float y0 = y - getCenterY();
            float r0 = (float) Math.sqrt(x0 * x0 + y0 * y0);
            this.innerRadius = Math.max(Math.min(r0 - this.startR, this.outerRadius), 1.0f);
            return 1;
        } else if (this.ctrlId == 3) {
            return 0;
        } else {
            return -1;
        }
    }

    @Override
    protected void writeProperties(ParamStore ps) {
        super.writeProperties(ps);
        // Same keys that readProperties and hasPropertyChanges read.
        ps.putFloat("innerRadius", this.innerRadius);
        ps.putFloat("outerRadius", this.outerRadius);
    }

    @Override
    public void clearExtras() {
        super.clearExtras();
        // Dropping the cached shader forces the next createShader call to rebuild it.
        gradientShader = null;
    }

    @Override
    public boolean hasExtraLayer() {
        return true;
    }

    @Override
    protected void fillPathRect(Path path, RectF rectF) {
        float x = rectF.centerX();
        float y = rectF.centerY();
        float w = Math.min(rectF.width(), rectF.height());
        path.addCircle(x, y, w * 0.5f, Path.Direction.CW);
        path.addCircle(x, y, w * .25f, Path.Direction.CW);
    }


    @Override
    public boolean canFlip() {
        return false;
    }

    @Override
    public boolean canTransform() {
        return false;
    }

    @Override
    public boolean canRotate() {
        return false;
    }

    @Override
    public void onLayout(int left, int top, int right, int bottom) {
        super.onLayout(left, top, right, bottom);
        // The outer radius is half the shorter side and the inner radius is half the outer, each
        // at least 1.
        this.outerRadius = (Math.min(getWidth(), getHeight()) / 2f);
        this.outerRadius = Math.max(outerRadius, 1.0f);
        this.innerRadius = outerRadius / 2f;
        this.innerRadius = Math.max(innerRadius, 1.0f);
        float x = getCenterX();
        float y = getCenterY();
        float m = getCanvasWidth();
        float k = getCanvasHeight();
        // The bounds are a square extending twice the canvas diagonal from the centre, so the mask
        // covers the whole canvas wherever the centre is. A 300x400 canvas gives a diagonal of 500
        // and a square 2000 wide.
        float diag = 2f * (float) Math.sqrt(m * m + k * k);
        setBoundsRounded(x - diag, y - diag, x + diag, y + diag);
    }

    @Override
    public void onCopiedFrom(ShapeLayer src) {
        super.onCopiedFrom(src);
        // Radii are copied only from another TiltShiftCircle.
        if (src instanceof TiltShiftCircle) {
            TiltShiftCircle item = (TiltShiftCircle)src;
            this.outerRadius = item.outerRadius;
            this.innerRadius = item.innerRadius;
        }
    }

    @Override
    protected boolean hasPropertyChanges(ParamStore ps) {
        return super.hasPropertyChanges(ps) || innerRadius != ps.getFloat("innerRadius", innerRadius) ||
                outerRadius != ps.getFloat("outerRadius", outerRadius);
    }

    @Override
    protected boolean isHandleHit(float radius, float x, float y, int secondaryFlags) {
        float x2 = x - getCenterX();
        float y2 = y - getCenterY();
        float r0 = (float) Math.sqrt(x2 * x2 + y2 * y2);
        float knobRadius = scaleKnobRadius(radius);
        if (Math.abs(r0 - this.outerRadius) < knobRadius) {
            this.ctrlId = 1;
            this.startR = r0 - this.outerRadius;
        } else if (Math.abs(r0 - this.innerRadius) < knobRadius) {
            this.ctrlId = 2;
            this.startR = r0 - this.innerRadius;
        } else {
            if (r0 < this.outerRadius) {
                this.ctrlId = 3;
            } else {
                this.ctrlId = -1;
            }
        }
        return true;
    }
}
