/*
 * Abstract editable shape item that draws an outline path built from its sorted bounds, with an
 * optional drop shadow, a fill and a stroke, each using a solid or gradient color, a blur mask
 * based on hardness, and dash patterns. Subclasses supply the outline through addBoundsPath,
 * addRectPath and fillPathRect. Styling is saved to and read from a ParamStore under "shape*"
 * keys. The same ParamStore form is used to compare items and copy between them. onScaleChanged
 * saves line and stroke thickness and scales them for drawing, and onAfterDraw restores them, so
 * the two calls must come in pairs around a draw. The path, bounds2 and matrix scratch objects are
 * shared by every path builder here, so each call overwrites the path that the previous call
 * returned.
 */
package app.shape;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.MaskFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import app.language.LocaleManager;

public abstract class GuideBase extends EditableItem {
    public GuideBase(Context context) {
        super(context);

        // One Paint is reused by every drawing stage in drawExtras. Each stage sets its own style,
        // color, shader, mask filter and path effect, then clears them afterwards.
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(false);
        paint.setFilterBitmap(true);
        paint.setColor(0xFFFFFFFF);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeWidth(0f);
        paint.setStrokeMiter(4f * 2);
    }

    public boolean isOpenShape() {
        return false;
    }

    /**
     * Returning true makes drawExtras build a second path through addRectPath and stroke that path
     * instead of the fill path, but only when the stroke thickness is above zero.
     */
    protected boolean hasInnerPath() {
        return false;
    }

    /**
     * Used only by createDrawable to shape the icon. By default it is the same outline as the item
     * itself.
     */
    protected void fillPathRect(Path path, RectF rect) {
        addBoundsPath(path, rect);
    }

    /**
     * Scratch objects shared by buildPath, buildShapePath, getHandle, createDrawable and copyFrom.
     * Copy a returned path if it must outlive the next one of these calls.
     */
    private final Path path = new Path();
    private final Path shadowPath = new Path();
    private final Matrix matrix = new Matrix();
    private final RectF bounds2 = new RectF();

    /**
     * Builds the outline in item-local coordinates. The path is flipped about the bounds center
     * first, then translated so the bounds' top-left becomes the origin. For example, bounds
     * (50,20)-(150,80) give a path spanning (0,0)-(100,60). Because the flip is about the center,
     * it never moves the shape out of that box.
     */
    private Path buildPath(Path path, boolean inner) {
        path.reset();
        getSortedBounds(bounds2);

        if (inner) {
            addRectPath(path, bounds2);
        } else {
            addBoundsPath(path, bounds2);
        }

        matrix.reset();

        if (canFlip()) {
            int mirrorX = isFlipX() ? -1 : 1;
            int mirrorY = isFlipY() ? -1 : 1;
            if (mirrorX != 1 || mirrorY != 1) {
                matrix.postScale(mirrorX, mirrorY, bounds2.centerX(), bounds2.centerY());
            }
        }

        matrix.postTranslate(-bounds2.left, -bounds2.top);

        path.transform(matrix, null);

        return path;
    }

    private final Path strokePath = new Path();

    /**
     * Subclasses override this to give the shape its outline. The default is a clockwise rectangle
     * over the bounds.
     */
    protected void addBoundsPath(Path path, RectF bounds) {
        path.addRect(bounds.left, bounds.top, bounds.right, bounds.bottom, Path.Direction.CW);
    }

    /**
     * Outline used for the stroke when hasInnerPath is true. By default it is the same as the
     * outer outline.
     */
    protected void addRectPath(Path path, RectF bounds) {
        addBoundsPath(path, bounds);
    }

    /**
     * Called last in copyFrom, so subclasses see all copied base styling when it runs.
     */
    public void onCopiedFrom(GuideBase source) {
    }

    public boolean hasExtraLayer() {
        return false;
    }

    /**
     * Undoes the drawing-time scaling applied by onScaleChanged, using the base values that method
     * saved.
     */
    @Override
    protected void onAfterDraw() {
        setLineThickness(lineThicknessBase);
        setStrokeThickness(strokeThicknessBase);
    }

    /**
     * Scales thickness for drawing at the parent scale and saves the unscaled values for
     * onAfterDraw. Zero means no line or stroke and is left at zero. Any nonzero value stays at
     * least 1. For example, a thickness of 3 at scale 0.4 rounds 1.2 to 1.
     */
    @Override
    protected void onScaleChanged(float parentScale) {
        lineThicknessBase = getLineThickness();
        if (lineThicknessBase > 0) {
            setLineThickness(Math.max(Math.round(lineThicknessBase * parentScale), 1));
        }
        strokeThicknessBase = getStrokeThickness();
        if (strokeThicknessBase > 0) {
            setStrokeThickness(Math.max(Math.round(strokeThicknessBase * parentScale), 1));
        }
    }

    /**
     * Unlike onScaleChanged, this change is permanent and follows the bounds. For example, a
     * stroke of 5 scaled by 1.5 rounds 7.5 to 8.
     */
    @Override
    public void scaleBounds(float scale) {
        super.scaleBounds(scale);
        int lineThickness = getLineThickness();
        if (lineThickness > 0) {
            setLineThickness(Math.max(Math.round(lineThickness * scale), 1));
        }
        int strokeThickness = getStrokeThickness();
        if (strokeThickness > 0) {
            setStrokeThickness(Math.max(Math.round(strokeThickness * scale), 1));
        }
    }

    /**
     * When a key is missing, the current getter value is used as the default, so an absent key
     * counts as unchanged. Colors are compared through their serialized strings. Patterns are
     * compared through the getters, so a null pattern and "" are treated as equal.
     */
    @Override
    protected boolean hasPropertyChanges(ParamStore props) {
        return super.hasPropertyChanges(props) ||
                fillEnabled != props.getBoolean("shapeFill", isFillEnabled()) ||
                !fillColor.serialize().equals(props.getString("shapeColor", fillColor.serialize())) ||
                !strokeColor.serialize().equals(props.getString("shapeStrokeColor", strokeColor.serialize())) ||
                hardness != props.getInt("shapeHardness", getHardness()) ||
                strokeHardness != props.getInt("shapeStrokeHardness", getStrokeHardness()) ||
                strokeThickness != props.getInt("shapeStrokeThickness", getStrokeThickness()) ||
                strokeCapRound != props.getBoolean("shapeStrokeCap", isStrokeCapRound()) ||
                !getStrokePattern().equals(props.getString("shapeStrokePattern", getStrokePattern())) ||
                strokePatternInterval != props.getInt("shapeStrokePatternInterval", getStrokePatternInterval()) ||
                lineThickness != props.getInt("shapeLineThickness", getLineThickness()) ||
                lineCapRound != props.getBoolean("shapeLineCap", isLineCapRound()) ||
                !getLinePattern().equals(props.getString("shapeLinePattern", getLinePattern())) ||
                linePatternInterval != props.getInt("shapeLinePatternInterval", getLinePatternInterval())
                ;
    }

    /**
     * Every key falls back to the current value, so a partial ParamStore changes only the
     * properties it contains.
     */
    @Override
    protected void readProperties(ParamStore props) {
        super.readProperties(props);
        setFillEnabled(props.getBoolean("shapeFill", isFillEnabled()));

        // Top/bottom color pairs are read when present, otherwise the serialized color specs
        String topColorSpec = props.getString("shapeTopColor", "");
        if (topColorSpec != null && !topColorSpec.isEmpty()) {
            // The two integer colors become the gradient ends. Missing ends default to opaque
            // white.
            getFillColor().loadFromSpec("",
                    props.getInt("shapeTopColor", 0xFFFFFFFF),
                    props.getInt("shapeBottomColor", 0xFFFFFFFF)
            );
            getStrokeColor().loadFromSpec("",
                    props.getInt("shapeStrokeTopColor", 0xFFFFFFFF),
                    props.getInt("shapeStrokeBottomColor", 0xFFFFFFFF)
            );
        } else {
            getFillColor().parseSpec(props.getString("shapeColor", getFillColor().serialize()));
            getStrokeColor().parseSpec(props.getString("shapeStrokeColor", getStrokeColor().serialize()));
        }

        // Gradient angles are overridden only when the angle key is present. Otherwise they stay
        // as the parsed spec or loadFromSpec left them.
        String gradientAngleSpec = props.getString("shapeGradientAngle", "");
        if (gradientAngleSpec != null && !gradientAngleSpec.isEmpty()) {
            fillColor.setAngle(props.getInt("shapeGradientAngle", fillColor.getAngle()));
            strokeColor.setAngle(props.getInt("shapeStrokeGradientAngle", strokeColor.getAngle()));
        }

        setHardness(props.getInt("shapeHardness", getHardness()));
        setStrokeHardness(props.getInt("shapeStrokeHardness", getStrokeHardness()));
        setStrokeThickness(props.getInt("shapeStrokeThickness", getStrokeThickness()));
        setStrokeCapRound(props.getBoolean("shapeStrokeCap", isStrokeCapRound()));
        setStrokePattern(props.getString("shapeStrokePattern", getStrokePattern()));
        setStrokePatternInterval(props.getInt("shapeStrokePatternInterval", getStrokePatternInterval()));
        setLineThickness(props.getInt("shapeLineThickness", getLineThickness()));
        setLineCapRound(props.getBoolean("shapeLineCap", isLineCapRound()));
        setLinePattern(props.getString("shapeLinePattern", getLinePattern()));
        setLinePatternInterval(props.getInt("shapeLinePatternInterval", getLinePatternInterval()));

        // Forces both mask filters to be rebuilt on the next draw, even when every setter saw an
        // unchanged value.
        shadowDirty = true;
        strokeShadowDirty = true;
    }

    /**
     * Only the serialized color specs are written, not the top/bottom or angle keys. A round trip
     * through readProperties therefore takes its parseSpec branch.
     */
    @Override
    protected void writeProperties(ParamStore props) {
        super.writeProperties(props);
        props.putBoolean("shapeFill", isFillEnabled());
        props.putString("shapeColor", fillColor.serialize());
        props.putString("shapeStrokeColor", strokeColor.serialize());
        props.putInt("shapeHardness", getHardness());
        props.putInt("shapeStrokeHardness", getStrokeHardness());
        props.putInt("shapeStrokeThickness", getStrokeThickness());
        props.putBoolean("shapeStrokeCap", isStrokeCapRound());
        props.putString("shapeStrokePattern", getStrokePattern());
        props.putInt("shapeStrokePatternInterval", getStrokePatternInterval());
        props.putInt("shapeLineThickness", getLineThickness());
        props.putBoolean("shapeLineCap", isLineCapRound());
        props.putString("shapeLinePattern", getLinePattern());
        props.putInt("shapeLinePatternInterval", getLinePatternInterval());
    }

    @Override
    protected void captureProperties(ParamStore props) {
        super.captureProperties(props);
        props.putString("shapeType", getType());
    }

    private final Paint paint;

    private boolean fillEnabled = true;

    /**
     * Each item owns these spec objects. The setters copy into them, and the getters return the
     * live instances, so changing a returned spec changes what is drawn.
     */
    private GradientSpec fillColor = new GradientSpec(0xFFFFFFFF, 0xFFFFFFFF);
    private GradientSpec strokeColor = new GradientSpec(0xFFFFFFFF, 0xFFFFFFFF);

    public final GradientSpec getFillColor() {
        return fillColor;
    }

    public final GradientSpec getStrokeColor() {
        return strokeColor;
    }

    public final void setFillColor(GradientSpec color) {
        fillColor.copyFrom(color);
    }

    public final void setStrokeColor(GradientSpec color) {
        strokeColor.copyFrom(color);
    }

    /**
     * Kept within 0..100 by the setters. It sets the hardness of the fill's blur mask.
     */
    private int hardness = 100;

    private int strokeHardness = 100;
    private int strokeThickness = 0;
    /**
     * Unscaled thickness values saved by onScaleChanged and restored by onAfterDraw.
     */
    private int strokeThicknessBase = 0;
    private boolean strokeCapRound = true;
    /**
     * A null pattern is reported as "" by the getters.
     */
    private String strokePattern = null;
    private int strokePatternInterval = 100;

    private int lineThickness = 0;
    private int lineThicknessBase = 0;
    private String linePattern = null;
    private int linePatternInterval = 100;
    private boolean lineCapRound = true;

    public final boolean isFillEnabled() {
        return fillEnabled;
    }

    /**
     * Returns the resulting value. The fill mask is marked for rebuild only when the value
     * actually changes.
     */
    public final boolean setFillEnabled(boolean fillEnabled) {
        if (this.fillEnabled != fillEnabled) {
            this.fillEnabled = fillEnabled;
            shadowDirty = true;
        }
        return this.fillEnabled;
    }

    public final int getHardness() {
        return hardness;
    }

    /**
     * The change test runs before clamping. So with hardness at 100, passing 150 still counts as a
     * change, stores 100 and marks the mask dirty.
     */
    public final void setHardness(int hardness) {
        if (this.hardness != hardness) {
            this.hardness = Math.min(Math.max(0, hardness), 100);
            shadowDirty = true;
        }
    }

    public final boolean isStrokeCapRound() {
        return strokeCapRound;
    }

    public final void setLineCapRound(boolean lineCapRound) {
        this.lineCapRound = lineCapRound;
    }

    public final boolean isLineCapRound() {
        return lineCapRound;
    }

    public final void setStrokeCapRound(boolean strokeCapRound) {
        this.strokeCapRound = strokeCapRound;
    }

    public final String getLinePattern() {
        return linePattern == null ? "" : linePattern;
    }

    public final int getLinePatternInterval() {
        return linePatternInterval;
    }

    public final void setLinePattern(String linePattern) {
        this.linePattern = linePattern;
    }

    /**
     * While highlighted, the stored value is ignored and the thickness comes from the size
     * instead: max(width, height) / 20, truncated, at least 1. For example, 300x100 gives 15.
     */
    public final int getLineThickness() {
        if (isHighlighted()) {
            return (int) Math.max(Math.max(getWidth(), getHeight()) / 20f, 1);
        }
        return lineThickness;
    }

    public final int getStrokeHardness() {
        return strokeHardness;
    }

    public final void setStrokeHardness(int strokeHardness) {
        if (this.strokeHardness != strokeHardness) {
            this.strokeHardness = Math.min(Math.max(0, strokeHardness), 100);
            strokeShadowDirty = true;
        }
    }

    /**
     * Clamped to 10..200, so 5 becomes 10 and 250 becomes 200. The same rule applies to the line
     * interval below.
     */
    public final void setStrokePatternInterval(int dashInterval) {
        this.strokePatternInterval = Math.min(Math.max(dashInterval, 10), 200);
    }

    public final void setLinePatternInterval(int lineDashInterval) {
        this.linePatternInterval = Math.min(Math.max(lineDashInterval, 10), 200);
    }

    public final String getStrokePattern() {
        return strokePattern == null ? "" : strokePattern;
    }

    public final void setStrokePattern(String strokePattern) {
        this.strokePattern = strokePattern;
    }

    public final void setStrokeThickness(int strokeThickness) {
        if (this.strokeThickness != strokeThickness) {
            this.strokeThickness = strokeThickness;
            strokeShadowDirty = true;
        }
    }

    /**
     * While highlighted, calls are ignored. The stored thickness therefore survives the highlight,
     * during which the getter reports the size-based value. This also affects onAfterDraw and
     * copyFrom.
     */
    public final void setLineThickness(int lineThickness) {
        if (!isHighlighted()) {
            if (this.lineThickness != lineThickness) {
                this.lineThickness = lineThickness;
            }
        }
    }

    public final int getStrokePatternInterval() {
        return strokePatternInterval;
    }

    public final int getStrokeThickness() {
        return strokeThickness;
    }

    /**
     * One dash helper is shared by the shadow outline and the stroke. It is reconfigured before
     * each use.
     */
    private DashPattern dashHelper = new DashPattern();

    /**
     * Mask filters are built lazily in drawExtras and rebuilt only when the matching dirty flag is
     * set. clearExtras drops them.
     */
    private boolean shadowDirty = false;
    private MaskFilter fillMaskFilter = null;

    private boolean strokeShadowDirty = false;
    private MaskFilter strokeMaskFilter = null;

    /**
     * Fraction of the layout box that onLayout lets the item fill.
     */
    private float outlineScale = 0.60f;

    public void setOutlineScale(float outlineScale) {
        this.outlineScale = outlineScale;
    }

    /**
     * The shader spans (0,0) to the bounds size, which matches the origin-based paths from
     * buildPath.
     */
    protected Shader createGradientShader(RectF bounds, int angle, GradientSpec colorSpec) {
        return colorSpec.getShader(0, 0, bounds.width(), bounds.height(), angle);
    }

    /**
     * Draws in a fixed order: first the shadow silhouette, then the fill, then the stroke. Each
     * stage resets the shared paint state it changed.
     */
    @Override
    protected void drawExtras(Canvas canvas, boolean preview, boolean outlineMode) {
        getSortedBounds(bounds2);

        Path outlinePath;
        Path fillPath = this.path;
        buildPath(fillPath, false);
        // The shadowPath field serves as storage for the stroke outline. When there is no separate
        // inner path, the stroke follows the fill path.
        if (strokeThickness > 0 && hasInnerPath()) {
            outlinePath = this.shadowPath;
            buildPath(outlinePath, true);
        } else {
            outlinePath = fillPath;
        }

        canvas.save();

        // Alpha and blend mode are set once for all stages. Later setColor calls replace the
        // alpha, which is why colors go through applyAlpha with drawAlpha.
        int drawAlpha = getAlpha();
        paint.setAlpha(drawAlpha);
        getBlendMode().applyTo(paint);

        if (strokeCapRound) {
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStrokeJoin(Paint.Join.ROUND);
        } else {
            paint.setStrokeCap(Paint.Cap.SQUARE);
            paint.setStrokeJoin(Paint.Join.MITER);
        }
        // The shadow is skipped in outline mode, and when neither a fill nor a stroke would
        // produce anything to cast it.
        if (!outlineMode && hasShadow() && (fillEnabled || strokeThickness > 0)) {
            float dx = 0;
            float dy = 0;
            float blur = 0;

            // For lines, the offset and blur scale with the line thickness. For example, a
            // thickness of 20 with a shadow distance of 50 gives an offset of 0.5*20*50/100 = 5
            // px. The blur is 0.1*thickness*blur/100, at least 1.
            if (this instanceof LineShapeBase) {
                float lineThickness = ((LineShapeBase) this).getThickness();
                float distance = 0.5f * lineThickness * getShadowDistance() / 100f;
                float angle = getShadowRadians();
                dx = (float) ((double) distance * Math.cos(angle));
                dy = (float) ((double) distance * Math.sin(angle));
                blur = Math.max(0.1f * lineThickness * getShadowBlur() / 100f, 1);
                if (isMirroredX()) dx = -dx;
                if (isMirroredY()) dy = -dy;
            } else {
                // For other shapes, the offset scales with the bounds diagonal. For example,
                // 300x400 has a diagonal of 500, so a shadow distance of 50 gives 0.2*500*50/100 =
                // 50 px.
                float shadowDistance = (float) Math.sqrt(bounds2.width() * bounds2.width() + bounds2.height() * bounds2.height());
                shadowDistance = 0.2f * shadowDistance * getShadowDistance() / 100f;
                float shadowAngle = getShadowRadians();
                dx = (float) ((double) shadowDistance * Math.cos(shadowAngle));
                dy = (float) ((double) shadowDistance * Math.sin(shadowAngle));

                // Rotate the shadow offset against the layer's rotation
                if (getRotation() != 0) {
                    float angle = (float) ((-getRotation()) * Math.PI / 180f);
                    float sin = (float) Math.sin(angle);
                    float cos = (float) Math.cos(angle);
                    float xNew = dx * cos - dy * sin;
                    float yNew = dx * sin + dy * cos;
                    dx = xNew;
                    dy = yNew;
                }
                // Mirroring reverses the offset on that axis, so the shadow stays at the same
                // on-screen angle.
                if (isMirroredX()) dx = -dx;
                if (isMirroredY()) dy = -dy;
                // Example: for 300x400 with a shadow blur of 50, the blur is 0.1*300*50/100 = 15.
                blur = Math.max(0.1f * Math.min(bounds2.width(), bounds2.height()) * getShadowBlur() / 100f, 1);
            }
            // Builds the silhouette that casts the shadow. With a fill and a stroke, it is the
            // fill path widened by the stroke. With a stroke only, it is the dashed stroke of the
            // outline, turned into fill geometry. With no stroke, it is a copy of the fill path.
            strokePath.reset();
            if (strokeThickness > 0) {
                paint.setStrokeWidth(strokeThickness);
                if (fillEnabled) {
                    paint.setStyle(Paint.Style.FILL_AND_STROKE);
                    paint.getFillPath(fillPath, strokePath);
                } else {
                    paint.setStyle(Paint.Style.STROKE);
                    dashHelper.setDash(strokeThickness, strokePattern, strokePatternInterval);
                    paint.setPathEffect(dashHelper.getPathEffect());
                    paint.getFillPath(outlinePath, strokePath);
                    paint.setPathEffect(null);
                }
            } else {
                strokePath.addPath(fillPath);
            }
            paint.setStyle(Paint.Style.FILL);
            paint.setShadowLayer(blur, dx, dy, getShadowColorWithAlpha(drawAlpha));
            // 0xFFFFFF has a zero alpha byte, so the silhouette itself paints nothing visible and
            // only its shadow layer shows.
            paint.setColor(0xFFFFFF);
            canvas.drawPath(strokePath, paint);
            // Restores the draw alpha and removes the shadow layer so that the fill and stroke
            // draw without it.
            paint.setAlpha(drawAlpha);
            paint.clearShadowLayer();
        }

        if (fillEnabled) {
            // Rebuilt only after a fill or hardness change, or after a property load.
            if (shadowDirty) {
                float shadowRadius = Stroke.toPixels(getContext());
                fillMaskFilter = Stroke.createBlurMask(getContext(), shadowRadius, hardness);
                shadowDirty = false;
            }
            paint.setStyle(Paint.Style.FILL);
            if (fillColor.isSolid()) {
                paint.setColor(applyAlpha(fillColor.getBaseColor(), drawAlpha));
            } else {
                // The shader is not flipped with the path, so the angle is mirrored instead. A
                // horizontal flip maps a to 360-a, so 30 becomes 330 and 0 wraps back to 0. A
                // vertical flip maps a to 180-a, so 270 becomes -90, which wraps to 270.
                int angle = fillColor.getAngle();
                if (isFlipX()) {
                    angle = 360 - angle;
                    if (angle >= 360) {
                        angle -= 360;
                    }
                }
                if (isFlipY()) {
                    angle = 180 - angle;
                    if (angle < 0) {
                        angle += 360;
                    }
                }

                paint.setColor(applyAlpha(0xFFFFFFFF, drawAlpha));
                paint.setShader(createGradientShader(bounds2, angle, fillColor));
            }
            // In outline mode, the blur mask is left off.
            if (!outlineMode) {
                paint.setMaskFilter(fillMaskFilter);
            }
            canvas.drawPath(fillPath, paint);
            // Cleared so the stroke stage does not inherit the fill's mask or shader.
            paint.setMaskFilter(null);
            paint.setShader(null);
        }

        if (strokeThickness > 0) {
            if (strokeShadowDirty) {
                // The stroke blur radius equals the stroke thickness.
                float strokeRadius = strokeThickness;
                strokeMaskFilter = Stroke.createBlurMask(getContext(), strokeRadius, strokeHardness);
                strokeShadowDirty = false;
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeThickness);

            if (strokeColor.isSolid()) {
                paint.setColor(applyAlpha(strokeColor.getBaseColor(), drawAlpha));
            } else {
                int angle = strokeColor.getAngle();
                if (isFlipX()) {
                    angle = 360 - angle;
                    if (angle >= 360) {
                        angle -= 360;
                    }
                }
                if (isFlipY()) {
                    angle = 180 - angle;
                    if (angle < 0) {
                        angle += 360;
                    }
                }

                paint.setColor(applyAlpha(0xFFFFFFFF, drawAlpha));
                paint.setShader(createGradientShader(bounds2, angle, strokeColor));
            }
            if (!outlineMode) {
                paint.setMaskFilter(strokeMaskFilter);
            }
            // The dash follows the current pattern, interval and thickness. It is cleared right
            // after the stroke is drawn.
            dashHelper.setDash(strokeThickness, strokePattern, strokePatternInterval);
            paint.setPathEffect(dashHelper.getPathEffect());
            canvas.drawPath(outlinePath, paint);
            paint.setPathEffect(null);
            paint.setMaskFilter(null);
            paint.setShader(null);
        }

        canvas.restore();
    }

    public Shader createShader(int width, boolean forShadow) {
        return null;
    }

    /**
     * When drawing, the path stays in item coordinates and is rotated about the bounds center.
     * Mirror and flip each negate an axis, so an axis that is both mirrored and flipped is drawn
     * unmirrored. preScale applies the mirror in the shape's own frame, before the rotation.
     * Otherwise, the result matches buildPath's outer outline in local coordinates.
     */
    public final Path buildShapePath(boolean forDrawing) {
        path.reset();
        getSortedBounds(bounds2);
        addBoundsPath(path, bounds2);
        matrix.reset();
        if (forDrawing) {
            float angle = getRotation();
            if (angle != 0) {
                matrix.postRotate(angle, bounds2.centerX(), bounds2.centerY());
            }

            int mirrorX = isMirroredX() ? -1 : 1;
            int mirrorY = isMirroredY() ? -1 : 1;
            if (canFlip()) {
                if (isFlipX()) {
                    mirrorX = -mirrorX;
                }
                if (isFlipY()) {
                    mirrorY = -mirrorY;
                }
            }
            if (mirrorX != 1 || mirrorY != 1) {
                matrix.preScale(mirrorX, mirrorY, bounds2.centerX(), bounds2.centerY());
            }

        } else {
            if (canFlip()) {
                int mirrorX = isFlipX() ? -1 : 1;
                int mirrorY = isFlipY() ? -1 : 1;
                if (mirrorX != 1 || mirrorY != 1) {
                    matrix.postScale(mirrorX, mirrorY, bounds2.centerX(), bounds2.centerY());
                }
            }
            matrix.postTranslate(-bounds2.left, -bounds2.top);
        }
        path.transform(matrix, null);
        return path;
    }

    public abstract String getType();

    @Override
    public void clearExtras() {
        super.clearExtras();

        fillMaskFilter = null;
        strokeMaskFilter = null;
    }

    /**
     * Different types always count as different. Otherwise, the other item's properties are
     * written out and compared against this item, so only properties covered by hasPropertyChanges
     * count.
     */
    public final boolean differsFrom(GuideBase other) {
        if (!other.getType().equals(getType())) {
            return true;
        }

        ParamStore props = new ParamStore();
        other.writeProperties(props);

        return hasPropertyChanges(props);
    }

    public final void copyFrom(GuideBase source) {
        super.copyFrom(source);
        setFillEnabled(source.isFillEnabled());
        setFillColor(source.getFillColor());
        setStrokeColor(source.getStrokeColor());
        setHardness(source.getHardness());
        setStrokeHardness(source.getStrokeHardness());
        setStrokeThickness(source.getStrokeThickness());
        setStrokeCapRound(source.isStrokeCapRound());
        setStrokePattern(source.getStrokePattern());
        setStrokePatternInterval(source.getStrokePatternInterval());
        setLineThickness(source.getLineThickness());

        // Line cap, pattern and interval are copied only between items of the same type.
        if (getType().equals(source.getType())) {
            setLineCapRound(source.isLineCapRound());
            setLinePattern(source.getLinePattern());
            setLinePatternInterval(source.getLinePatternInterval());
        }

        // A line's bounds are squared up when copied onto a non-line shape
        if ((source instanceof LineShapeBase) &&
                !(this instanceof LineShapeBase)) {
            // Example: line bounds (0,40)-(100,60) are 100 wide and 20 tall, so 40 is added above
            // and below, giving a square from (0,0) to (100,100) centered on the line.
            source.getSortedBounds(bounds2);
            if (bounds2.width() > bounds2.height()) {
                float add = (bounds2.width() - bounds2.height()) / 2;
                bounds2.top -= add;
                bounds2.bottom += add;
            } else {
                float add = (bounds2.height() - bounds2.width()) / 2;
                bounds2.left -= add;
                bounds2.right += add;
            }
            setBoundsRounded(bounds2.left, bounds2.top, bounds2.right, bounds2.bottom);
        }

        onCopiedFrom(source);
    }

    /**
     * Builds a 20dp icon with a 1dp inset. The value from getContentHeight is used as a
     * width-to-height ratio. For example, with a 54x54 inset box and a ratio of 2, the height
     * becomes 27, centered from 16.5 to 43.5. A ratio of zero or less keeps the whole box.
     */
    public Drawable createDrawable(Context context) {
        int borderThickness = LocaleManager.dpToPx(context, 1);
        int pathSize = LocaleManager.dpToPx(context, 20);
        path.reset();
        bounds2.set(borderThickness, borderThickness, pathSize - borderThickness, pathSize - borderThickness);
        float contentWidth = getContentHeight();
        if (contentWidth > 0) {
            if (bounds2.width() > bounds2.height() * contentWidth) {
                float newWidth = bounds2.height() * contentWidth;
                float add = (bounds2.width() - newWidth) / 2;
                bounds2.left += add;
                bounds2.right = bounds2.left + newWidth;
            } else {
                float newHeight = bounds2.width() / contentWidth;
                float add = (bounds2.height() - newHeight) / 2;
                bounds2.top += add;
                bounds2.bottom = bounds2.top + newHeight;
            }
        }

        fillPathRect(path, bounds2);
        return new ShapeIconDrawable(context, path, pathSize, pathSize);
    }

    /**
     * The handle uses the untransformed outline in item coordinates, with a radius of half the
     * shorter side.
     */
    @Override
    public RenderItem getHandle() {
        path.reset();
        getSortedBounds(bounds2);
        addBoundsPath(path, bounds2);
        return new RenderItem(this, path, bounds2, Math.min(bounds2.width(), bounds2.height()) / 2);
    }

    /**
     * Centers the item in the layout box at outlineScale of its size, keeping the getContentWidth
     * ratio (width/height) when it is positive. For example, a 1000x500 box at 0.6 allows 600x300.
     * A ratio of 1 narrows the width to 300, which gives left 350 and top 100.
     */
    @Override
    public void onLayout(int left, int top, int right, int bottom) {
        super.onLayout(left, top, right, bottom);

        float boxSize = outlineScale;
        float maxWidth = (right - left) * boxSize;
        float maxHeight = (bottom - top) * boxSize;
        float contentWidth = getContentWidth();

        float newWidth = maxWidth;
        float newHeight = maxHeight;
        if (contentWidth > 0) {
            float width2 = newHeight * contentWidth;
            if (newWidth > width2) {
                newWidth = width2;
            } else {
                newHeight = newWidth / contentWidth;
            }
        }

        float newLeft = (left + right - newWidth) / 2;
        float newTop = (top + bottom - newHeight) / 2;

        setBoundsRounded(newLeft, newTop, newLeft + newWidth, newTop + newHeight);
    }
}
