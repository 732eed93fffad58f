/*
 * A rotatable layer that supplies a linear alpha gradient as a shader, with an on-canvas control
 * for editing it. outerLength is the distance from the center to each of two parallel lines, and
 * createShader ramps from transparent to the given alpha between them, or the other way when flipY
 * is set, rotated with the layer. isHandleHit chooses a drag mode from the touch-down point (move,
 * rotate, or one of the lines), and getHandleAt then applies each later touch for that mode, so
 * isHandleHit must run first. outerLength is saved in parameters, copied between instances and
 * scaled with the layer.
 */
package app.shape;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Shader;

public class TiltShiftLineOne extends ShapeLayer {
    /**
     * Half the gradient band in content units; onLayout and line drags keep it at least 1.
     */
    private float outerLength = 0.0f;
    /**
     * Set by onScaleChanged and restored by onAfterDraw, so a draw-time scale does not last.
     */
    private float savedLength = 0.0f;
    private final Path overlayPath = new Path();
    /**
     * -1 none, 1 center knob, 2 rotate handle, 10 lower line, 20 upper line; set by isHandleHit
     * and read by getHandleAt.
     */
    private int dragMode = -1;
    private float startAngle = 0.0f;
    private final PointF startPoint = new PointF();
    /**
     * Gap between the touch and the line at touch-down, kept while dragging so the line does not
     * jump to the finger.
     */
    private final PointF dragOffset = new PointF();
    private final PointF rotatedPoint = new PointF();
    /**
     * The outerLength the cached shader was built for; when they differ, the shader is rebuilt.
     */
    private float lastLength = 0.0f;
    private final float[] gradientPositions = {0.0f, 1.0f};
    private final int[] gradientColors = {0x00000000, 0xFF000000};
    private Shader shader = null;
    private int shaderAlpha = 255;
    private boolean flipped = false;
    private final Matrix shaderMatrix = new Matrix();

    public TiltShiftLineOne(Context context) {
        super(context);
        setDrawBounds(false);
        // An empty array of handle types is set; this class hit-tests its own controls in
        // isHandleHit.
        setHandleTypes(new int[0]);
    }

    @Override
    public String getType() {
        return "TiltShiftLineOne";
    }

    @Override
    public EditableItem newInstance(Context context) {
        ShapeLayer shape = new TiltShiftLineOne(context);
        shape.copyFrom(this);
        return shape;
    }

    @Override
    protected void addBoundsPath(Path p, RectF rect) {
        p.addRect(rect, Path.Direction.CW);
    }

    @Override
    protected void readProperties(ParamStore params) {
        super.readProperties(params);
        outerLength = params.getFloat("outerLength", outerLength);
    }

    @Override
    protected void onAfterDraw() {
        outerLength = savedLength;
    }

    @Override
    protected void onScaleChanged(float factor) {
        // The length in use before scaling is saved so that onAfterDraw can put it back.
        savedLength = outerLength;
        outerLength *= factor;
    }

    @Override
    protected void onRotateStart() {
        dragMode = -1;
    }

    @Override
    public void scaleBounds(float factor) {
        super.scaleBounds(factor);
        // Unlike onScaleChanged, this change is permanent.
        outerLength *= factor;
    }

    @Override
    protected void drawOverlay(Canvas canvas, float effectiveScale) {
        // k is the knob radius at scale 1. The tick runs from k to 3k right of the center and the
        // rotate handle sits at 4k, matching the offsets that isHandleHit tests.
        float k = scaleKnobRadius(1.0f);
        Path path = overlayPath;
        path.reset();
        float cx = getCenterX() * effectiveScale;
        float cy = getCenterY() * effectiveScale;
        float halfW = getWidth() * effectiveScale;
        float halfW2 = halfW / 2.0f;
        float left = cx - halfW2;
        float right = halfW2 + cx;
        // The two lines sit outerLength above and below the center and span the layer's full
        // width.
        float h = outerLength * effectiveScale;
        float topY = cy - h;
        path.moveTo(left, topY);
        path.lineTo(right, topY);
        float botY = h + cy;
        path.moveTo(left, botY);
        path.lineTo(right, botY);
        path.moveTo(cx + k, cy);
        path.lineTo((k * 3.0f) + cx, cy);
        drawIconPath(canvas, path);
        drawKnob(canvas, cx, cy);
        drawRotateHandle(canvas, cx + (k * 4.0f), cy);
    }

    @Override
    public Shader createShader(int alpha, boolean flipY) {
        // Rebuilt only when alpha, flip or outerLength has changed; otherwise only the local
        // matrix is updated.
        if (this.shader == null || this.shaderAlpha != alpha || this.flipped != flipY || this.outerLength != this.lastLength) {
            this.lastLength = this.outerLength;
            this.shaderAlpha = alpha;
            this.flipped = flipY;
            // Alpha goes in the top byte with black RGB: 255 gives 0xFF000000 and 128 gives
            // 0x80000000.
            int base = this.shaderAlpha << 24;
            if (this.flipped) {
                this.gradientColors[0] = base;
                this.gradientColors[1] = 0;
            } else {
                this.gradientColors[0] = 0;
                this.gradientColors[1] = base;
            }
            // A vertical ramp over 2·outerLength that starts at y=0; CLAMP holds the end colors
            // beyond it.
            this.shader = new LinearGradient(0.0f, 0.0f, 0.0f, this.lastLength * 2.0f, this.gradientColors, this.gradientPositions, Shader.TileMode.CLAMP);
        }
        Matrix m2 = this.shaderMatrix;
        m2.reset();
        float cx = getCenterX();
        float cy = getCenterY();
        // Moves the ramp's start to outerLength above the center, so it spans exactly between the
        // two lines. It is then rotated with the layer about the center.
        m2.postTranslate(cx, -this.outerLength + cy);
        m2.postRotate(getRotation(), cx, cy);
        this.shader.setLocalMatrix(m2);
        return this.shader;
    }

    @Override
    protected int getHandleAt(float scale, float x, float y) {
        // A move drag reports handle 0 and changes nothing here.
        if (this.dragMode == 1) {
            return 0;
        }
        if (this.dragMode == 2) {
            float cx = getCenterX();
            float cy = getCenterY();
            // The rotation is the angle at touch-down plus the change in the touch's angle around
            // the center since touch-down, turned into degrees.
            double startA = Math.atan2(this.startPoint.y - cy, this.startPoint.x - cx);
            double delta = Math.atan2(y - cy, x - cx) - startA;
            setRotationAngle(normalizeAngle(this.startAngle + (float) (delta * 180.0d / Math.PI)));
            return 1;
        }
        float cx2 = getCenterX();
        float cy2 = getCenterY();
        // Undoes the layer's rotation, so ry is the touch's signed vertical offset from the center
        // along the layer's own axis.
        rotatePoint(x, y, cx2, cy2, -getRotation(), this.rotatedPoint);
        float rx = this.rotatedPoint.x;
        float ry = this.rotatedPoint.y - cy2;
        if (this.dragMode == 10) {
            // The lower line follows the finger while keeping the grab gap. Example: outerLength
            // 100 grabbed at ry 95 gives an offset of 5, and a move to ry 150 then gives 155. The
            // length never goes below 1.
            this.outerLength = Math.max(Math.max(this.dragOffset.y + ry, 1.0f), 0.0f);
            return 1;
        } else if (this.dragMode == 20) {
            // The upper line lies at negative ry, so ry is subtracted.
            this.outerLength = Math.max(Math.max(this.dragOffset.y - ry, 1.0f), 0.0f);
            return 1;
        } else {
            return -1;
        }
    }

    @Override
    protected void writeProperties(ParamStore params) {
        super.writeProperties(params);
        params.putFloat("outerLength", outerLength);
    }

    @Override
    public void clearExtras() {
        super.clearExtras();
        // Dropping the cached shader makes createShader build a new one.
        this.shader = null;
    }

    @Override
    public boolean canTransform() {
        return false;
    }

    @Override
    protected void fillPathRect(Path p, RectF rect) {
        float left = rect.left;
        float right = rect.right;
        // Icon: a solid line a quarter of the height above center, and a line below split into
        // three segments a fifth of the width each; a 100-wide rect gives segments 0–20, 40–60 and
        // 80–100.
        float segW = rect.width() / 5.0f;
        float topY = rect.centerY() - (rect.height() / 4.0f);
        float bottomY = rect.centerY() + (rect.height() / 4.0f);
        p.moveTo(left, topY);
        p.lineTo(right, topY);
        p.moveTo(left, bottomY);
        p.lineTo(left + segW, bottomY);
        p.moveTo((segW * 2.0f) + left, bottomY);
        p.lineTo((segW * 3.0f) + left, bottomY);
        p.moveTo(left + (segW * 4.0f), bottomY);
        p.lineTo(right, bottomY);
    }

    @Override
    public void onLayout(int l, int t, int r, int b) {
        super.onLayout(l, t, r, b);
        // Each layout resets the band to half the height.
        outerLength = Math.max(getHeight() / 2.0f, 1.0f);
        float cx = getCenterX();
        float cy = getCenterY();
        float halfW = getWidth();
        float halfH = getHeight();
        // Bounds become a square whose half-side is twice the width-height diagonal. For example,
        // 300x400 gives a diagonal of 500 and a 2000x2000 square around the center.
        float radius = ((float) Math.sqrt((halfW * halfW) + (halfH * halfH))) * 2.0f;
        setBoundsRounded(cx - radius, cy - radius, cx + radius, cy + radius);
    }

    @Override
    public boolean canFlip() {
        return false;
    }

    @Override
    public boolean canScale() {
        return false;
    }

    @Override
    public void onCopiedFrom(ShapeLayer from) {
        super.onCopiedFrom(from);
        if (from instanceof TiltShiftLineOne) {
            TiltShiftLineOne use = (TiltShiftLineOne) from;
            this.outerLength = use.outerLength;
        }
    }

    @Override
    protected boolean hasPropertyChanges(ParamStore params) {
        return super.hasPropertyChanges(params) || this.outerLength != params.getFloat("outerLength", this.outerLength);
    }

    @Override
    public boolean hasExtraLayer() {
        return true;
    }

    @Override
    protected void drawRotationLabel(Canvas canvas) {
        if (this.dragMode == 2) {
            drawAngleLabel(canvas, getRotation());
        }
    }

    @Override
    protected boolean isHandleHit(float scale, float x, float y, int flags) {
        float k = scaleKnobRadius(scale);
        float cx = getCenterX();
        float cy = getCenterY();
        // A touch within k of the center on both axes starts a move; this test ignores rotation.
        if (Math.abs(x - cx) < k && Math.abs(y - cy) < k) {
            this.dragMode = 1;
            return true;
        }
        // Start angle and point are saved for a rotate drag before the touch is mapped into the
        // unrotated frame.
        this.startAngle = getRotation();
        this.startPoint.set(x, y);
        rotatePoint(x, y, cx, cy, -getRotation(), this.rotatedPoint);
        float dx = this.rotatedPoint.x - cx;
        float dy = this.rotatedPoint.y - cy;
        // The rotate handle at (4k, 0) in the layer frame is checked first, then the lower line at
        // dy = +outerLength, then the upper line at dy = −outerLength; where zones overlap, the
        // earlier check wins.
        if (Math.abs(dy) < k && Math.abs(dx - (k * 4.0f)) < k) {
            this.dragMode = 2;
        } else if (Math.abs(dy - this.outerLength) < k) {
            this.dragMode = 10;
            this.dragOffset.set(0.0f, this.outerLength - dy);
        } else if (Math.abs(this.outerLength + dy) < k) {
            this.dragMode = 20;
            this.dragOffset.set(0.0f, this.outerLength + dy);
        } else {
            this.dragMode = -1;
        }
        // Reports a hit even when no control was touched (mode -1), and getHandleAt then returns
        // -1.
        return true;
    }
}
