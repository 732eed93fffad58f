/*
 * Holds the geometry, appearance and saved states of one item on an editing canvas, and turns
 * touch gestures into moving, resizing and rotating it. The item is an axis-aligned bounds
 * rectangle plus a rotation angle in degrees about its center; either axis may be stored reversed
 * to mirror the item. A gesture calls startDrag or startDragWithFlags, which hit-tests the touch
 * against edges, corner knobs, two side knobs and the interior into handleState. It then calls
 * dragTo for each move and finishDrag or finishDragAt at the end; the pivot, bounds and offsets
 * recorded at the start drive every later step. An optional SnapGuides host adjusts snapped
 * corners and moves, and lock flags hide handles and mask hit results. Subclasses draw the content
 * through the drawing hooks and extend property saving through ParamStore.
 */
package app.shape;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.SparseArray;

import app.language.LocaleManager;

import java.util.HashMap;

public abstract class EditableItem {
    private Context context;
    private SnapGuides host;
    private int canvasWidth, canvasHeight;
    /**
     * Item rectangle in content coordinates. Left may exceed right and top may exceed bottom,
     * which marks the item as mirrored on that axis, so width() and height() can be negative and
     * getWidth and getHeight take absolute values.
     */
    private RectF bounds;
    private float angle;
    /**
     * Width and height captured as an aspect ratio. The ratio is active only while both are above
     * zero, and resizing then keeps the new width to height proportion equal to lockRatioX to
     * lockRatioY.
     */
    private float lockRatioX;
    private float lockRatioY;
    private boolean flipX;
    private boolean flipY;
    /**
     * Bit set of the parts under the current gesture, using the bits listed at hasFlag; 0 means no
     * gesture is active.
     */
    private int handleState;
    /**
     * Each edge of the unrotated, centered rectangle minus the touch-down point, so adding it to
     * the current touch gives where the dragged edge should go.
     */
    private RectF dragOffset;
    /**
     * Offset from the touch-down point to the rotate knob center, added to later touch points so
     * the angle is measured from the knob center rather than from the finger.
     */
    private PointF snapOffset;
    /**
     * Item center at touch-down; hit tests, resizes and angle drags all rotate about this point.
     */
    private PointF pivot;
    /**
     * Touch-down position; moving uses the finger's distance from it.
     */
    private PointF dragAnchor;
    private PointF dragTarget;
    /**
     * Copy of bounds at touch-down; resize and move results are rebuilt from it on each step
     * rather than accumulated.
     */
    private RectF startBounds;
    /**
     * Set by notifyEdit and cleared at the start and end of a drag; while set, dragTo returns true
     * without changing anything.
     */
    private boolean inCallback;
    /**
     * Becomes true once a resize step holds an edge, and is passed to onSelectChanged when the
     * drag ends.
     */
    private boolean changed;
    /**
     * Scratch objects reused by hit tests and resize steps so touch events allocate nothing; each
     * such call overwrites them.
     */
    private RectF tempRect;
    /**
     * Snapped rectangle from the latest resizeWithConstraint call, compared with the final
     * rectangle in notifyBoundsChanged.
     */
    private RectF lastBounds;
    private PointF tempPoint;
    private EditListener editListener;
    private AttributeMap stateListener;
    private boolean showBounds;
    /**
     * Bits of locked handles: they are removed from every hit result and hide matching entries of
     * visibleHandles.
     */
    private int lockFlags;
    private boolean handlesEnabled;
    private boolean snapEnabled;
    private float knobRadius;
    private int handleStroke;
    private float hitPadding;
    private int knobInColor;
    private int knobOutColor;
    private int knobMenuInColor;
    private int knobMenuOutColor;
    private int iconColor;
    private int iconOuterColor;
    private int outlineWidth;
    private int iconOuterWidth;
    private Paint fillPaint;
    private Paint strokePaint;
    private Paint textPaint;
    private Path rotateIconPath;
    private Path resizeIconPath;
    private int handleGap;
    /**
     * Handle patterns in the order startDragWithFlags checks them and drawWithHandles draws them.
     */
    private int[] handleTypes;
    /**
     * Same length as handleTypes; each entry is the pattern, or 0 where it overlaps lockFlags, as
     * rebuilt by applyHandleMask.
     */
    private int[] visibleHandles;
    private boolean selected;
    private boolean visible;
    private boolean locked;
    private int alpha;
    private String tags;
    /**
     * Multiplier applied to alpha by getAlpha; 1 leaves alpha untouched.
     */
    private float scale;
    private int shadowDistance;
    private int shadowAngle;
    private int shadowBlur;
    private int shadowColor;
    private int innerShadowDistance;
    private int innerShadowAngle;
    private int innerShadowBlur;
    private int innerShadowColor;
    private BlendMode blendMode;
    private PerspectiveQuad perspective;
    private boolean highlighted;
    private HashMap<String, Object> extras;
    /**
     * Property snapshots keyed by a caller-chosen id, filled by captureState and read by
     * applyState, hasFlagState, canRestore and restoreState.
     */
    private SparseArray<ParamStore> savedStates;
    private String label;

    /**
     * Sets defaults, then reads knob size and colors from resources and converts fixed dp sizes to
     * pixels for the current density. Installing the default handle set comes last because
     * applyHandleMask reads lockFlags, which must already be set.
     */
    public EditableItem(Context context) {
        this.canvasWidth = 0;
        this.canvasHeight = 0;
        this.bounds = new RectF();
        this.angle = 0;
        this.lockRatioX = 0;
        this.lockRatioY = 0;
        this.flipX = false;
        this.flipY = false;
        this.handleState = 0;
        this.dragOffset = new RectF();
        this.snapOffset = new PointF();
        this.pivot = new PointF();
        this.dragAnchor = new PointF();
        this.dragTarget = new PointF();
        this.startBounds = new RectF();
        this.inCallback = false;
        this.changed = false;
        this.tempRect = new RectF();
        this.lastBounds = new RectF();
        this.tempPoint = new PointF();
        this.editListener = null;
        this.stateListener = null;
        this.showBounds = true;
        this.visibleHandles = null;
        this.handleTypes = null;
        this.lockFlags = 0;
        this.snapEnabled = true;
        this.handlesEnabled = true;
        this.tags = null;
        this.selected = false;
        this.visible = true;
        this.locked = false;
        this.alpha = 255;
        this.scale = 1;
        this.shadowDistance = 0;
        this.shadowAngle = 45;
        this.shadowBlur = 0;
        // 0xFF000000 is opaque black; the inner shadow default 0x80000000 is black at about half
        // alpha.
        this.shadowColor = 0xFF000000;
        this.innerShadowDistance = 0;
        this.innerShadowAngle = 45;
        this.innerShadowBlur = 0;
        this.innerShadowColor = 0x80000000;
        this.blendMode = new BlendMode();
        this.perspective = new PerspectiveQuad();
        this.highlighted = false;
        this.extras = new HashMap<String, Object>();
        this.savedStates = new SparseArray<ParamStore>();
        this.rotateIconPath = new Path();
        this.resizeIconPath = new Path();
        this.context = context;
        this.knobRadius = LocaleManager.getDimenPixelSize(context, cook.myphoto.editor.R.dimen.photo_view_knob_radius);
        this.handleStroke = LocaleManager.dpToPx(context, 2);
        this.hitPadding = LocaleManager.dpToPx(context, 8);
        this.knobInColor = LocaleManager.resolveColor(context, cook.myphoto.editor.R.color.knob_in);
        this.knobOutColor = LocaleManager.resolveColor(context, cook.myphoto.editor.R.color.knob_out);
        this.knobMenuInColor = LocaleManager.resolveColor(context, cook.myphoto.editor.R.color.knob_menu_in);
        this.knobMenuOutColor = LocaleManager.resolveColor(context, cook.myphoto.editor.R.color.knob_menu_out);
        this.iconColor = LocaleManager.resolveColor(context, cook.myphoto.editor.R.color.line_in);
        this.iconOuterColor = LocaleManager.resolveColor(context, cook.myphoto.editor.R.color.line_out);
        this.outlineWidth = LocaleManager.getDensityBucket(context);
        this.iconOuterWidth = LocaleManager.getDensityIconSize(context);
        Paint pt = new Paint();
        pt.setAntiAlias(true);
        pt.setDither(false);
        pt.setFilterBitmap(true);
        pt.setStyle(Paint.Style.FILL);
        this.fillPaint = pt;
        pt = new Paint();
        pt.setAntiAlias(true);
        pt.setDither(false);
        pt.setFilterBitmap(true);
        pt.setStyle(Paint.Style.STROKE);
        pt.setStrokeJoin(Paint.Join.ROUND);
        pt.setStrokeCap(Paint.Cap.ROUND);
        // Width 0 gives a hairline; drawIconPath and drawWithHandles set their own widths before
        // each use.
        pt.setStrokeWidth(0);
        int len = LocaleManager.dpToPx(context, 6);
        // Dashes and gaps are both 6dp long, starting at phase 0.
        pt.setPathEffect(new DashPathEffect(new float[]{len, len}, 0));
        this.strokePaint = pt;
        pt = new Paint();
        pt.setAntiAlias(true);
        pt.setDither(false);
        pt.setFilterBitmap(true);
        pt.setStyle(Paint.Style.FILL);
        pt.setTextSize(LocaleManager.dpToPx(context, 14));
        this.textPaint = pt;
        this.handleGap = LocaleManager.dpToPx(context, 4);
        // Icon paths are built around the origin from fractions of the knob radius, so they are
        // drawn by translating the canvas to a knob center.
        float hr = knobRadius, hr2 = hr / 2, hr3 = hr / 3, hr4 = hr2 / 2;
        rotateIconPath.reset();
        RectF oval = new RectF();
        oval.set(-hr2, -hr2, hr2, hr2);
        // A 270-degree arc of radius hr2 starting at its leftmost point and ending at its bottom
        // point (0, hr2), where the next three points add an arrowhead.
        rotateIconPath.addArc(oval, -180, 270);
        float dx = 0.59f * hr4, dy = 1.28f * hr4;
        rotateIconPath.moveTo(dx, hr2 - dy);
        rotateIconPath.lineTo(0, hr2);
        rotateIconPath.lineTo(dy, hr2 + dx);
        resizeIconPath.reset();
        // An elbow line with an arrowhead ending at (hr3, hr2).
        resizeIconPath.moveTo(-hr2, -hr3);
        resizeIconPath.lineTo(hr3, -hr3);
        resizeIconPath.lineTo(hr3, hr2);
        resizeIconPath.moveTo(hr3 - hr4, hr2 - hr4);
        resizeIconPath.lineTo(hr3, hr2);
        resizeIconPath.lineTo(hr3 + hr4, hr2 - hr4);
        // four corner knobs (two edge bits each), rotate knob, rotate-by-90 knob
        setHandleTypes(new int[]{3, 6, 12, 9, 32, 64});
    }

    public boolean isLocked() {
        return this.locked;
    }

    public boolean isHighlighted() {
        return this.highlighted;
    }

    public PerspectiveQuad getPerspective() {
        return this.perspective;
    }

    public BlendMode getBlendMode() {
        return this.blendMode;
    }

    /**
     * Perspective matrix for the item's own 0..width, 0..height space; sizes are absolute, so
     * mirroring does not enter here.
     */
    protected Matrix getTransformMatrix() {
        return this.perspective.getMatrix(0, 0, getWidth(), getHeight());
    }

    /**
     * Clears the ratio only when r is true; false leaves it as it was.
     */
    public void clearLockRatio(boolean r) {
        if (r) {
            this.lockRatioX = this.lockRatioY = 0;
        }
    }

    /**
     * Stores the current size as the locked ratio when mirror is true and the height is positive,
     * and clears it otherwise. A zero width with positive height stores lockRatioX 0, which
     * hasLockRatio still treats as unlocked.
     */
    public void captureLockRatio(boolean mirror) {
        if (mirror) {
            float w = getWidth(), h = getHeight();
            if (h > 0) {
                this.lockRatioX = w;
                this.lockRatioY = h;
            } else {
                this.lockRatioX = this.lockRatioY = 0;
            }
        } else {
            this.lockRatioX = this.lockRatioY = 0;
        }
    }

    /**
     * Re-captures the current size, but only while a ratio is already locked and the item may
     * transform, so a size set elsewhere becomes the new locked shape.
     */
    public void refreshLockRatio() {
        if (!canTransform() || !hasLockRatio()) {
            return;
        }
        captureLockRatio(true);
    }

    public boolean hasLockRatio() {
        return lockRatioX > 0 && lockRatioY > 0;
    }

    /**
     * Either a nonzero offset or a nonzero blur counts as a shadow.
     */
    public boolean hasShadow() {
        return this.shadowDistance != 0 || this.shadowBlur != 0;
    }

    public boolean hasInnerShadow() {
        return this.innerShadowDistance != 0 || this.innerShadowBlur != 0;
    }

    /**
     * The three scale helpers turn fixed screen-pixel sizes into content units by dividing by the
     * zoom: a 24px knob radius at zoom 2 is 12 units.
     */
    public final float scaleGap(float zoom) {
        return handleGap / zoom;
    }

    public final float scaleKnobRadius(float zoom) {
        return knobRadius / zoom;
    }

    public final float scaleHitPadding(float zoom) {
        return hitPadding / zoom;
    }

    /**
     * Resizes about the center, then shifts the whole rectangle so left and top are whole numbers.
     * The int cast truncates toward zero, so left 10.7 moves to 10 and left -2.5 moves to -2, and
     * right and bottom shift by the same amount.
     */
    public void setSize(int w, int h) {
        resizeCentered(w, h);
        float x1 = bounds.left, y1 = bounds.top;
        // snap the new top-left corner to whole pixels
        bounds.offset((int) x1 - x1, (int) y1 - y1);
    }

    public void setBounds(float left, float top, float right, float bottom) {
        bounds.set(left, top, right, bottom);
    }

    /**
     * Math.round rounds halves up, so 2.5 becomes 3 and -2.5 becomes -2.
     */
    public void setBoundsRounded(float left, float top, float right, float bottom) {
        bounds.set(Math.round(left), Math.round(top), Math.round(right), Math.round(bottom));
    }

    public final float getCenterX() {
        return bounds.centerX();
    }

    public final float getCenterY() {
        return bounds.centerY();
    }

    public final float getWidth() {
        return Math.abs(bounds.width());
    }

    public final float getHeight() {
        return Math.abs(bounds.height());
    }

    public float getAngle() {
        return angle;
    }

    public final void setRotationAngle(float angle) {
        this.angle = angle;
    }

    /**
     * Copies bounds unsorted, so a mirrored item gives left greater than right.
     */
    public final RectF copyBoundsTo(RectF rect) {
        rect.set(bounds);
        return rect;
    }

    public final RectF getSortedBounds(RectF rect) {
        rect.set(bounds);
        rect.sort();
        return rect;
    }

    /**
     * Sorts first so mirrored items give a normal rectangle, then widens it to the axis-aligned
     * box around the rotated corners.
     */
    public void getRotatedBounds(RectF rect) {
        rect.set(bounds);
        rect.sort();
        if (angle != 0) {
            rotateBounds(rect, angle);
        }
    }

    public RectF copySortedBounds(RectF rect) {
        return getSortedBounds(rect);
    }

    public float getContentWidth() {
        return 0;
    }

    public float getContentHeight() {
        return getContentWidth();
    }

    public float getExtraWidth() {
        return 0;
    }

    public float getExtraHeight() {
        return 0;
    }

    /**
     * Content flip flags, forced to false when the subclass disallows flipping; these are separate
     * from isMirroredX and isMirroredY, which read the order of the bounds edges.
     */
    public boolean isFlipX() {
        if (canFlip()) {
            return flipX;
        } else {
            return false;
        }
    }

    public boolean isFlipY() {
        if (canFlip()) {
            return flipY;
        } else {
            return false;
        }
    }

    public final boolean isMirroredX() {
        return bounds.left > bounds.right;
    }

    public final boolean isMirroredY() {
        return bounds.top > bounds.bottom;
    }

    public final int getCanvasHeight() {
        return this.canvasHeight;
    }

    public final int getCanvasWidth() {
        return this.canvasWidth;
    }

    public RenderItem getHandle() {
        return null;
    }

    public void setHost(SnapGuides snapGuides) {
        this.host = snapGuides;
    }

    public SnapGuides getHost() {
        return this.host;
    }

    protected final Context getContext() {
        return this.context;
    }

    /**
     * Scale multiplies alpha with truncation: alpha 255 at scale 0.5 gives 127.
     */
    public int getAlpha() {
        return (scale != 1) ? (int) (alpha * scale) : alpha;
    }

    public int getShadowDistance() {
        return shadowDistance;
    }

    public int getShadowAngle() {
        return shadowAngle;
    }

    public int getShadowBlur() {
        return shadowBlur;
    }

    public int getShadowColor() {
        return shadowColor;
    }

    public int getInnerShadowDistance() {
        return innerShadowDistance;
    }

    public int getInnerShadowAngle() {
        return innerShadowAngle;
    }

    public int getInnerShadowBlur() {
        return innerShadowBlur;
    }

    public int getInnerShadowColor() {
        return innerShadowColor;
    }

    /**
     * Converts the stored angle to radians measured from 90 degrees, so the default 45 gives 45
     * degrees, about 0.785, and 0 gives half pi.
     */
    protected float getShadowRadians() {
        return (float) ((90 - shadowAngle) * Math.PI / 180);
    }

    /**
     * Goes through blendAlpha, which scales the shadow color's own alpha rather than replacing it.
     */
    public int getShadowColorWithAlpha(int alpha) {
        return blendAlpha(shadowColor, alpha);
    }

    protected float getInnerShadowRadians() {
        return (float) ((90 - innerShadowAngle) * Math.PI / 180);
    }

    public int getInnerShadowColorWithAlpha(int alpha) {
        return blendAlpha(innerShadowColor, alpha);
    }

    /**
     * Rounds each side to one decimal: width 100.26 gives round(1002.6) = 1003, shown as 100.3.
     */
    protected String getSizeText() {
        return Math.round(getWidth() * 10) / 10f + " x " + Math.round(getHeight() * 10) / 10f;
    }

    public boolean isSelected() {
        return this.selected;
    }

    public boolean isVisible() {
        return this.visible;
    }

    public boolean isHandlesEnabled() {
        return this.handlesEnabled;
    }

    protected boolean isSnapEnabled() {
        return this.snapEnabled;
    }

    protected final PointF getDragAnchor() {
        return this.dragAnchor;
    }

    protected final PointF getDragTarget() {
        return this.dragTarget;
    }

    /**
     * Snaps the dragged corner of the unrotated rectangle tempRect through the host and writes the
     * result back into tempRect. It returns 0 when the angle is not a multiple of 90, when the
     * drag holds a lone edge rather than a corner, or when snapMove reports no snap. The corner is
     * rotated about the pivot into screen space for the host and rotated back afterward. Otherwise
     * it returns -1 if the snap shifted x further than y and 1 if not, which adjustRatio uses to
     * pick the leading axis. Requires a non-null host.
     */
    private int resizeWithConstraint(final float zoom, RectF tempRect) {
        // On every early return lastBounds keeps the unsnapped rectangle.
        lastBounds.set(tempRect);
        // Float remainder: 90 and -180 pass, 45 returns 0.
        if (angle % 90 != 0) {
            return 0;
        }
        float x1, y1;
        if (hasFlag(handleState, 1)) {
            x1 = tempRect.left;
        } else if (hasFlag(handleState, 4)) {
            x1 = tempRect.right;
        } else {
            return 0;
        }
        if (hasFlag(handleState, 2)) {
            y1 = tempRect.top;
        } else if (hasFlag(handleState, 8)) {
            y1 = tempRect.bottom;
        } else {
            return 0;
        }
        rotatePoint(x1, y1, pivot.x, pivot.y, angle, tempPoint);
        if (!host.snapMove(this, zoom, tempPoint)) {
            return 0;
        }
        x1 = tempPoint.x;
        y1 = tempPoint.y;
        rotatePoint(x1, y1, pivot.x, pivot.y, -angle, tempPoint);
        // x1 and y1 are reused as the snap's shift along each axis.
        x1 = y1 = 0;
        if (hasFlag(handleState, 1)) {
            x1 = tempPoint.x - tempRect.left;
            tempRect.left = tempPoint.x;
        } else if (hasFlag(handleState, 4)) {
            x1 = tempPoint.x - tempRect.right;
            tempRect.right = tempPoint.x;
        }
        if (hasFlag(handleState, 2)) {
            y1 = tempPoint.y - tempRect.top;
            tempRect.top = tempPoint.y;
        } else if (hasFlag(handleState, 8)) {
            y1 = tempPoint.y - tempRect.bottom;
            tempRect.bottom = tempPoint.y;
        }
        lastBounds.set(tempRect);
        // Ties, including two zero shifts, return 1.
        if (Math.abs(x1) > Math.abs(y1)) {
            return -1;
        }
        return 1;
    }

    public void setSelected(boolean val) {
        this.selected = val;
    }

    public void setVisible(boolean val) {
        this.visible = val;
    }

    public void setLocked(boolean val) {
        this.locked = val;
    }

    public void setHandlesEnabled(boolean val) {
        this.handlesEnabled = val;
    }

    public void setHighlighted(boolean val) {
        this.highlighted = val;
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    protected void setScale(float scale) {
        this.scale = scale;
    }

    public void setFlipX(boolean flip) {
        this.flipX = flip;
    }

    public void setFlipY(boolean flip) {
        this.flipY = flip;
    }

    public void setShadowDistance(int dist) {
        this.shadowDistance = dist;
    }

    public void setShadowAngle(int angle) {
        this.shadowAngle = angle;
    }

    public void setShadowBlur(int blur) {
        this.shadowBlur = blur;
    }

    public void setShadowColor(int color) {
        this.shadowColor = color;
    }

    public void setInnerShadowDistance(int dist) {
        this.innerShadowDistance = dist;
    }

    public void setInnerShadowAngle(int angle) {
        this.innerShadowAngle = angle;
    }

    public void setInnerShadowBlur(int blur) {
        this.innerShadowBlur = blur;
    }

    public void setInnerShadowColor(int color) {
        this.innerShadowColor = color;
    }

    public void setCanvasSize(int canvasWidth, int canvasHeight) {
        this.canvasWidth = canvasWidth;
        this.canvasHeight = canvasHeight;
    }

    protected void setDrawBounds(boolean val) {
        this.showBounds = val;
    }

    public void setEditListener(EditListener listener) {
        this.editListener = listener;
    }

    public void setStateListener(AttributeMap listener) {
        this.stateListener = listener;
    }

    public AttributeMap getStateListener() {
        return this.stateListener;
    }

    public void offsetBy(float l, float t) {
        bounds.offset(l, t);
    }

    /**
     * Scales about the origin, not the center, so position scales with size: (10, 10, 20, 20) by 2
     * gives (20, 20, 40, 40).
     */
    public void scaleBounds(float scale) {
        bounds.set(bounds.left * scale, bounds.top * scale, bounds.right * scale, bounds.bottom * scale);
    }

    /**
     * Rebuilds lockFlags from a comma-separated list, starting from none on each call. Only exact
     * words match, with no trimming, so "rotate, resize" locks rotation only; unknown words are
     * ignored. "snapAngle" turns off the angle snapping used while dragging the rotate knob, and a
     * null list unlocks everything.
     */
    public void setLockFlags(String lockdown) {
        lockFlags = 0;
        snapEnabled = true;
        if (lockdown != null) {
            String[] flags = lockdown.split(",");
            for (int i = 0; i < flags.length; i++) {
                String flag = flags[i];
                if (flag.equals("rotate")) {
                    // rotate knob and rotate-by-90 knob
                    lockFlags |= 0x60;
                } else if (flag.equals("rotate90")) {
                    lockFlags |= 0x40;
                } else if (flag.equals("resize")) {
                    // all four edges
                    lockFlags |= 0xf;
                } else if (flag.equals("snapAngle")) {
                    snapEnabled = false;
                }
            }
        }
        // Hidden handles must be recomputed whenever lockFlags changes.
        applyHandleMask();
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    /**
     * True when any bit of flag is locked; 0 never counts as locked.
     */
    protected boolean hasHandleFlag(int flag) {
        if (flag == 0) {
            return false;
        }
        return (flag & lockFlags) != 0;
    }

    // handle bits: 1 left edge, 2 top edge, 4 right edge, 8 bottom edge,
    // 0x10 inside the bounds, 0x20 rotate knob, 0x40 rotate-by-90 knob
    private boolean hasFlag(int value, int flag) {
        return flag != 0 && (value & flag) == flag;
    }

    /**
     * Substring match, so tag "ar" matches tags "bar"; null tags match nothing.
     */
    protected boolean hasTag(String tag) {
        return tags != null ? tags.contains(tag) : false;
    }

    /**
     * Keeps the center and the mirroring of each axis: with center x 50, width 40 and left greater
     * than right, left becomes 70 and right 30. Sizes are used as given, so a negative width
     * reverses the axis.
     */
    public void resizeCentered(float w, float h) {
        float cx = bounds.centerX(), cy = bounds.centerY();
        float x1 = 0, x2 = 0;
        if (bounds.left <= bounds.right) {
            x1 = cx - w / 2;
            x2 = cx + w / 2;
        } else {
            x1 = cx + w / 2;
            x2 = cx - w / 2;
        }
        float y1 = 0, y2 = 0;
        if (bounds.top <= bounds.bottom) {
            y1 = cy - h / 2;
            y2 = cy + h / 2;
        } else {
            y1 = cy + h / 2;
            y2 = cy - h / 2;
        }
        bounds.set(x1, y1, x2, y2);
    }

    /**
     * Forces newRect to the lockRatioX to lockRatioY shape by recomputing one side about its
     * center. A negative handle keeps the width, a positive one keeps the height, and 0 picks the
     * side whose change is proportionally larger. With lock 200 by 100, width 300 and handle -1,
     * the height becomes 300 * 100 / 200 = 150, centered on the old middle.
     */
    protected void adjustRatio(final RectF oldRect, RectF newRect, int handle, float lockRatioX, float lockRatioY) {
        if (handle == 0) {
            float dw = Math.abs(newRect.width() - oldRect.width()), dh = Math.abs(newRect.height() - oldRect.height());
            // f is positive when the width change relative to lockRatioX exceeds the height change
            // relative to lockRatioY; equal shares leave the rectangle untouched.
            float f = dw * lockRatioY - dh * lockRatioX;
            if (f > 0) {
                handle = -1;
            } else if (f < 0) {
                handle = 1;
            } else {
                handle = 0;
            }
        }
        if (handle < 0) {
            // nw holds the new height.
            float nw = newRect.width() * lockRatioY / lockRatioX, cy = newRect.centerY();
            newRect.top = cy - nw / 2;
            newRect.bottom = cy + nw / 2;
        } else if (handle > 0) {
            float nh = newRect.height() * lockRatioX / lockRatioY, cx = newRect.centerX();
            newRect.left = cx - nh / 2;
            newRect.right = cx + nh / 2;
        }
    }

    /**
     * Does nothing when the item cannot transform or no ratio is locked.
     */
    protected void applyLockRatio(final RectF oldRect, RectF newRect, int moveWhich, boolean override) {
        if (!canTransform()) {
            return;
        }
        if (this.lockRatioX > 0 && this.lockRatioY > 0) {
            adjustRatio(oldRect, newRect, moveWhich, this.lockRatioX, this.lockRatioY);
        }
    }

    /**
     * Converts one side to the other under the locked ratio: with lock 200 by 100, direction true
     * turns 50 into 25 and false turns 50 into 100; without a lock h comes back as is.
     */
    public float scaleByLockRatio(float h, boolean direction) {
        if (this.lockRatioX > 0 && this.lockRatioY > 0) {
            return direction ? h * this.lockRatioY / this.lockRatioX : h * this.lockRatioX / this.lockRatioY;
        }
        return h;
    }

    /**
     * Rotates (x, y) by angle degrees about (cx, cy); with screen y pointing down a positive angle
     * turns clockwise, as Canvas.rotate does. Rotating (10, 0) about the origin by 90 gives about
     * (0, 10).
     */
    protected void rotatePoint(float x, float y, float cx, float cy, float angle, PointF result) {
        x = x - cx;
        y = y - cy;
        double a = angle * Math.PI / 180;
        float cosa = (float) Math.cos(a);
        float sina = (float) Math.sin(a);
        result.x = cx + x * cosa - y * sina;
        result.y = cy + x * sina + y * cosa;
    }

    /**
     * Replaces bounds with the axis-aligned box around its four corners rotated about its center:
     * a 100 by 50 box at 90 degrees becomes 50 by 100 with the same center. Corners are handled in
     * two pairs, and the box grows by min and max after each.
     */
    protected void rotateBounds(RectF bounds, float angle) {
        float minx, miny, maxx, maxy;
        float cx = bounds.centerX(), cy = bounds.centerY();
        double a = angle * Math.PI / 180;
        float cosa = (float) Math.cos(a);
        float sina = (float) Math.sin(a);

        float x1 = bounds.left - cx, y1 = bounds.top - cy, x2 = bounds.right - cx, y2 = bounds.top - cy;
        float _x1 = x1 * cosa - y1 * sina + cx;
        float _y1 = x1 * sina + y1 * cosa + cy;
        float _x2 = x2 * cosa - y2 * sina + cx;
        float _y2 = x2 * sina + y2 * cosa + cy;
        minx = Math.min(_x1, _x2);
        miny = Math.min(_y1, _y2);
        maxx = Math.max(_x1, _x2);
        maxy = Math.max(_y1, _y2);

        x1 = bounds.right - cx;
        y1 = bounds.bottom - cy;
        x2 = bounds.left - cx;
        y2 = bounds.bottom - cy;
        _x1 = x1 * cosa - y1 * sina + cx;
        _y1 = x1 * sina + y1 * cosa + cy;
        _x2 = x2 * cosa - y2 * sina + cx;
        _y2 = x2 * sina + y2 * cosa + cy;
        minx = Math.min(minx, _x1);
        miny = Math.min(miny, _y1);
        maxx = Math.max(maxx, _x1);
        maxy = Math.max(maxy, _y1);

        minx = Math.min(minx, _x2);
        miny = Math.min(miny, _y2);
        maxx = Math.max(maxx, _x2);
        maxy = Math.max(maxy, _y2);

        bounds.left = minx;
        bounds.top = miny;
        bounds.right = maxx;
        bounds.bottom = maxy;
    }

    /**
     * Mirrors each point through (cx, cy) on the chosen axes, rotates it about the same center and
     * stores the box around all results; an empty array leaves result at all zeros.
     */
    protected void computeRotatedBounds(PointF[] points, float cx, float cy, float angle,
                                        boolean mirrorX, boolean mirrorY, RectF result) {
        double a = angle * Math.PI / 180;
        float cosa = (float) Math.cos(a);
        float sina = (float) Math.sin(a);

        float minx = 0, miny = 0, maxx = 0, maxy = 0;
        for (int i = 0; i < points.length; i++) {
            float x1 = points[i].x - cx, y1 = points[i].y - cy;
            if (mirrorX) {
                x1 = -x1;
            }
            if (mirrorY) {
                y1 = -y1;
            }
            float _x1 = x1 * cosa - y1 * sina + cx;
            float _y1 = x1 * sina + y1 * cosa + cy;
            if (i == 0) {
                minx = maxx = _x1;
                miny = maxy = _y1;
            } else {
                minx = Math.min(minx, _x1);
                miny = Math.min(miny, _y1);
                maxx = Math.max(maxx, _x1);
                maxy = Math.max(maxy, _y1);
            }
        }
        result.left = minx;
        result.top = miny;
        result.right = maxx;
        result.bottom = maxy;
    }

    /**
     * Maps the point into the item's unrotated frame around its center and tests it against the
     * centered rectangle, sorted so mirrored bounds work. The offsets are truncated toward zero
     * before the test, and no knob padding is added.
     */
    public boolean containsPoint(float zoom, float x, float y) {
        rotatePoint(x, y, bounds.centerX(), bounds.centerY(), -angle, tempPoint);
        float dx = tempPoint.x - bounds.centerX();
        float dy = tempPoint.y - bounds.centerY();
        tempRect.set(-bounds.width() / 2, -bounds.height() / 2, bounds.width() / 2, bounds.height() / 2);
        tempRect.sort();
        return tempRect.contains((int) dx, (int) dy);
    }

    /**
     * Hook for dragTo while moving: 1 consumes the move, -1 rejects it and 0 lets the item move.
     */
    protected int getHandleAt(float zoom, float x, float y) {
        return 0;
    }

    /**
     * Decides whether an interior touch starts a move; the base accepts whenever bit value 2 is
     * set in the scan flags, so startDrag's value 3 always accepts.
     */
    protected boolean isHandleHit(float zoom, float x, float y, int handleType) {
        return (handleType & 2) != 0;
    }

    /**
     * Scans the handle patterns and accepts interior moves.
     */
    public boolean startDrag(float zoom, float ox, float oy, float x, float y) {
        return startDragWithFlags(zoom, ox, oy, x, y, 3);
    }

    /**
     * Records pivot, anchor and start bounds, then hit-tests the touch into handleState. With scan
     * flag 1 it returns true on the first visibleHandles pattern fully present, corners before
     * side knobs; locked entries are 0 and never match. A touch on a lone edge is not in the
     * pattern list, so it falls through to the interior test, which narrows the state to 0x10 when
     * isHandleHit agrees. Otherwise handleState is cleared and the result is false.
     */
    public boolean startDragWithFlags(float zoom, float ox, float oy, float x, float y, int scanFlags) {
        pivot.set(bounds.centerX(), bounds.centerY());
        dragAnchor.set(ox, oy);
        dragTarget.set(x, y);
        startBounds.set(bounds);
        inCallback = false;
        changed = false;
        updateHandleState(zoom, ox, oy);
        if ((scanFlags & 1) != 0) {
            for (int i : visibleHandles) {
                if (hasFlag(handleState, i)) {
                    // The rotate-by-90 knob acts at once: 135 truncates 1.5 to 1 and gives 180, 90
                    // gives 180, and -45 truncates to 0 and gives 90. handleState is cleared, so
                    // later dragTo calls return false.
                    if (i == 0x40) {
                        handleState = 0;
                        setRotationAngle((((int) (getRotation() / 90)) + 1) * 90);
                    }
                    return true;
                }
            }
        }
        if (hasFlag(handleState, 0x10)) {
            handleState = 0x10;
            if (isHandleHit(zoom, ox, oy, scanFlags)) {
                return true;
            } else {
                handleState = 0;
                return false;
            }
        } else {
            handleState = 0;
            return false;
        }
    }

    /**
     * Ends a gesture and returns true only when one was active, calling onRotateStart if it began
     * inside the bounds and then onSelectChanged with whether a resize took place.
     */
    public boolean finishDragAt(float zoom, float px, float py) {
        inCallback = false;
        if (handleState != 0) {
            if (hasFlag(handleState, 0x10)) {
                onRotateStart();
            }
            handleState = 0;
            onSelectChanged(changed);
            return true;
        }
        return false;
    }

    /**
     * Same ending as finishDragAt, without a result.
     */
    public void finishDrag() {
        inCallback = false;
        if (handleState != 0) {
            if (hasFlag(handleState, 0x10)) {
                onRotateStart();
            }
            handleState = 0;
            onSelectChanged(changed);
        }
    }

    /**
     * Hit-tests a touch in the unrotated frame, relative to the pivot, with knob sizes divided by
     * zoom. An edge bit is set when the touch lies within the knob radius of that edge and within
     * its span widened by the radius. With 100 by 50 bounds, zoom 1, radius 20 and a touch at
     * local (-45, -20), dragOffset becomes (-5, -5, 95, 45), giving the left, top and interior
     * bits, 0x13. Locked bits are cleared last.
     */
    private void updateHandleState(float zoom, float px, float py) {
        rotatePoint(px, py, pivot.x, pivot.y, -angle, tempPoint);
        float dx = tempPoint.x - pivot.x, dy = tempPoint.y - pivot.y;
        float hr = knobRadius / zoom, gap = handleGap / zoom;
        handleState = 0;
        tempRect.set(-bounds.width() / 2, -bounds.height() / 2, bounds.width() / 2, bounds.height() / 2);
        dragOffset.set(tempRect.left - dx, tempRect.top - dy, tempRect.right - dx, tempRect.bottom - dy);
        // Sorted spans so mirrored bounds test the same way.
        float l = Math.min(dragOffset.left, dragOffset.right), r = Math.max(dragOffset.left, dragOffset.right);
        float t = Math.min(dragOffset.top, dragOffset.bottom), b = Math.max(dragOffset.top, dragOffset.bottom);
        if (Math.abs(dragOffset.left) < hr && t < hr && b > -hr) {
            handleState |= 1;
        }
        if (Math.abs(dragOffset.top) < hr && l < hr && r > -hr) {
            handleState |= 2;
        }
        if (Math.abs(dragOffset.right) < hr && t < hr && b > -hr) {
            handleState |= 4;
        }
        if (Math.abs(dragOffset.bottom) < hr && l < hr && r > -hr) {
            handleState |= 8;
        }
        if (handlesEnabled) {
            r = Math.max(tempRect.left, tempRect.right);
            // Mirrors the knob placement in drawWithHandles: the rotate knob sits two radii plus
            // the gap right of the right edge on the center line, the rotate-by-90 knob three
            // radii above it, each hit within a square of half-size hr. A change to either
            // placement has to be made in both methods.
            float ox = r + 2 * hr + gap - dx, oy = 0 - dy;
            if (Math.abs(ox) < hr && Math.abs(oy) < hr) {
                handleState |= 0x20;
                snapOffset.set(ox, oy);
            } else {
                ox = r + 2 * hr + gap - dx;
                oy = 0 - 3 * hr - dy;
                if (Math.abs(ox) < hr && Math.abs(oy) < hr) {
                    handleState |= 0x40;
                }
            }
        }
        tempRect.sort();
        // The int casts truncate toward zero, so a touch at -50.9 counts as inside a left edge at
        // -50.
        if (tempRect.contains((int) dx, (int) dy)) {
            handleState |= 0x10;
        }
        handleState &= ~lockFlags;
    }

    /**
     * Applies one touch move according to handleState: an angle drag for the rotate knob, else a
     * resize if an edge is held, else a move if the gesture began inside. Returns whether the move
     * was handled.
     */
    public boolean dragTo(float zoom, float px, float py) {
        if (inCallback) {
            return true;
        }
        if (hasFlag(handleState, 0x20)) {
            // Finger plus snapOffset is where the knob center would be.
            float cx = pivot.x, cy = pivot.y;
            float x2 = px + snapOffset.x, y2 = py + snapOffset.y;
            if (isSnapEnabled()) {
                float d = hitPadding / zoom;
                // Near the vertical line through the pivot the angle snaps to 90 or 270 once
                // normalized; only if that misses is the horizontal line tried, giving 0 or 180.
                if (Math.abs(x2 - cx) < d) {
                    x2 = cx;
                } else if (Math.abs(y2 - cy) < d) {
                    y2 = cy;
                }
            }
            // Knob at (+100, +100) from the pivot gives 45 degrees; at (+100, -100) it gives -45,
            // which normalizes to 315.
            float angle = (float) (Math.atan2(y2 - cy, x2 - cx) * 180 / Math.PI);
            setRotationAngle(normalizeAngle(angle));
            return true;
        } else if (resizeByDrag(zoom, px, py)) {
            changed = true;
            return true;
        } else if (hasFlag(handleState, 0x10)) {
            int hit = getHandleAt(zoom, px, py);
            if (hit == 1) {
                return true;
            } else if (hit == -1) {
                return false;
            }
            // Moves from startBounds by the finger's total travel, rounding the new top-left and
            // keeping the size exactly: start left 10.0 with travel 5.6 gives 16.
            float dx = px - dragAnchor.x, dy = py - dragAnchor.y;
            float x1 = startBounds.left + dx, y1 = startBounds.top + dy;
            x1 = Math.round(x1);
            y1 = Math.round(y1);
            float x2 = startBounds.right + x1 - startBounds.left, y2 = startBounds.bottom + y1 - startBounds.top;
            bounds.set(x1, y1, x2, y2);
            if (host != null && host.hasSnapping()) {
                host.computeSnap(this, zoom, null);
            }
            return true;
        }
        return false;
    }

    protected void onScaleChanged(float scale) {
    }

    /**
     * Resizes in the unrotated frame of the start bounds, moving each held edge to its start
     * position plus the finger's travel, rounded. With start (0, 0, 100, 50), touch-down at local
     * x -48 (dragOffset.left -2) and the finger now at local x -38, left = round(50 - 38 - 2) =
     * 10. The ratio is applied, the rectangle is shifted so opposite edges keep their start
     * positions, and the new center is rotated about the start center. Returns whether any edge
     * bit was held.
     */
    private boolean resizeByDrag(float zoom, float px, float py) {
        rotatePoint(px, py, pivot.x, pivot.y, -angle, tempPoint);
        float dx = tempPoint.x - pivot.x, dy = tempPoint.y - pivot.y;
        boolean dragged = false;
        tempRect.set(startBounds);
        if (hasFlag(handleState, 1)) {
            dx += dragOffset.left;
            tempRect.left = Math.round(startBounds.centerX() + dx);
            dragged = true;
        } else if (hasFlag(handleState, 4)) {
            dx += dragOffset.right;
            tempRect.right = Math.round(startBounds.centerX() + dx);
            dragged = true;
        }
        if (hasFlag(handleState, 2)) {
            dy += dragOffset.top;
            tempRect.top = Math.round(startBounds.centerY() + dy);
            dragged = true;
        } else if (hasFlag(handleState, 8)) {
            dy += dragOffset.bottom;
            tempRect.bottom = Math.round(startBounds.centerY() + dy);
            dragged = true;
        }
        boolean snapped = false;
        if (host != null && host.hasSnapping()) {
            // With snapping, ratio and anchoring come first so the corner sent to the host is the
            // one the user would get unsnapped.
            applyLockRatio(startBounds, tempRect, 0, true);
            if (hasFlag(handleState, 1)) {
                tempRect.offset(startBounds.right - tempRect.right, 0);
            } else if (hasFlag(handleState, 4)) {
                tempRect.offset(startBounds.left - tempRect.left, 0);
            }
            if (hasFlag(handleState, 2)) {
                tempRect.offset(0, startBounds.bottom - tempRect.bottom);
            } else if (hasFlag(handleState, 8)) {
                tempRect.offset(0, startBounds.top - tempRect.top);
            }
            // A nonzero result means the corner snapped; the ratio is re-applied with the axis
            // that moved more leading, and anchoring is repeated because adjustRatio resizes about
            // the center.
            int x1 = resizeWithConstraint(zoom, tempRect);
            if (x1 != 0) {
                snapped = true;
                applyLockRatio(startBounds, tempRect, x1, false);
                if (hasFlag(handleState, 1)) {
                    tempRect.offset(startBounds.right - tempRect.right, 0);
                } else if (hasFlag(handleState, 4)) {
                    tempRect.offset(startBounds.left - tempRect.left, 0);
                }
                if (hasFlag(handleState, 2)) {
                    tempRect.offset(0, startBounds.bottom - tempRect.bottom);
                } else if (hasFlag(handleState, 8)) {
                    tempRect.offset(0, startBounds.top - tempRect.top);
                }
            }
        }
        if (!snapped) {
            applyLockRatio(startBounds, tempRect, 0, false);
            if (hasFlag(handleState, 1)) {
                tempRect.offset(startBounds.right - tempRect.right, 0);
            } else if (hasFlag(handleState, 4)) {
                tempRect.offset(startBounds.left - tempRect.left, 0);
            }
            if (hasFlag(handleState, 2)) {
                tempRect.offset(0, startBounds.bottom - tempRect.bottom);
            } else if (hasFlag(handleState, 8)) {
                tempRect.offset(0, startBounds.top - tempRect.top);
            }
        } else {
            // Tells the host which snaps to turn off, from how the final rectangle differs from
            // the snapped one.
            notifyBoundsChanged(zoom, tempRect);
        }
        // The unrotated resize moved the center; rotating the new center about the start center by
        // the angle keeps the opposite corner at its screen position.
        rotatePoint(tempRect.centerX(), tempRect.centerY(), startBounds.centerX(), startBounds.centerY(), angle, tempPoint);
        tempRect.offset(tempPoint.x - tempRect.centerX(), tempPoint.y - tempRect.centerY());
        if (tempRect.left != bounds.left || tempRect.top != bounds.top || tempRect.right != bounds.right || tempRect.bottom != bounds.bottom) {
            bounds.set(tempRect);
        }
        return dragged;
    }

    /**
     * Chooses move and resize flags for host.disableSnaps; if the final rectangle equals the
     * snapped lastBounds both are true. With an angle that is not a multiple of 180, an unchanged
     * width gives resize only and a changed width with the same height gives move only; otherwise
     * those two cases swap. Changing both sides gives both flags.
     */
    private void notifyBoundsChanged(float zoom, RectF newRect) {
        boolean move = true, resize = false;
        if (newRect.left != lastBounds.left || newRect.top != lastBounds.top ||
                newRect.right != lastBounds.right || newRect.bottom != lastBounds.bottom) {
            boolean rotate90 = angle % 180 != 0;
            if (newRect.width() == lastBounds.width()) {
                if (rotate90) {
                    move = false;
                    resize = true;
                }
            } else if (newRect.height() != lastBounds.height()) {
                resize = true;
            } else if (!rotate90) {
                move = false;
                resize = true;
            }
        } else {
            resize = true;
        }
        host.disableSnaps(this, move, resize);
    }

    public void onTouchStart() {
    }

    public void onTouchEnd() {
    }

    public void onEditStart() {
    }

    public void onEditEnd() {
    }

    /**
     * Calls the listener with inCallback set, so moves during and after the callback are swallowed
     * until the drag restarts or ends; any Throwable from the listener is printed and dropped.
     */
    protected void notifyEdit(float ox, float oy, String param) {
        if (editListener != null) {
            inCallback = true;
            try {
                editListener.onEdit(this, ox, oy, param);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

    /**
     * Angles over 180 show as negative with one decimal: 270 is shown as -90.0 and 33.333 as 33.3.
     */
    protected void drawAngleLabel(Canvas canvas, float angle) {
        if (angle > 180) {
            angle = angle - 360;
        }
        angle = Math.round(angle * 10) / 10f;
        String text = angle + "\u00b0";
        drawTextLabel(canvas, text);
    }

    /**
     * Draws the text in a half-transparent black box centered at the top of the canvas; padding is
     * 20% of the line height, and the baseline sits at pad minus the negative ascent so the glyphs
     * fall inside the box.
     */
    protected void drawTextLabel(Canvas canvas, String text) {
        float w = textPaint.measureText(text), y1 = textPaint.ascent(), y2 = textPaint.descent(), h = y2 - y1;
        float pad = h * 0.2f;
        float x1 = (canvas.getWidth() - (w + pad * 2)) / 2;
        textPaint.setColor(0x80000000);
        canvas.drawRect(x1, 0, x1 + w + pad * 2, h + pad * 2, textPaint);
        textPaint.setColor(0xFFFFFFFF);
        canvas.drawText(text, x1 + pad, pad - y1, textPaint);
    }

    /**
     * Only during a rotate-knob drag.
     */
    protected void drawRotationLabel(Canvas canvas) {
        if (hasFlag(handleState, 0x20)) {
            drawAngleLabel(canvas, angle);
        }
    }

    /**
     * Strokes the path twice, wide outer color then narrow inner color, giving an outlined line.
     */
    protected void drawIconPath(Canvas canvas, Path path) {
        strokePaint.setColor(iconOuterColor);
        strokePaint.setStrokeWidth(iconOuterWidth);
        canvas.drawPath(path, strokePaint);
        strokePaint.setColor(iconColor);
        strokePaint.setStrokeWidth(outlineWidth);
        canvas.drawPath(path, strokePaint);
    }

    /**
     * Filled circle then ring. The style is reset to FILL first because each knob method leaves
     * the paint in STROKE. The radius is in canvas pixels and is not divided by zoom.
     */
    protected void drawKnob(Canvas canvas, float x, float y) {
        fillPaint.setColor(knobInColor);
        fillPaint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(x, y, knobRadius, fillPaint);
        fillPaint.setColor(knobOutColor);
        fillPaint.setStyle(Paint.Style.STROKE);
        fillPaint.setStrokeWidth(outlineWidth);
        canvas.drawCircle(x, y, knobRadius, fillPaint);
    }

    protected void drawMenuKnob(Canvas canvas, float x, float y) {
        fillPaint.setColor(knobMenuInColor);
        fillPaint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(x, y, knobRadius, fillPaint);
        fillPaint.setColor(knobMenuOutColor);
        fillPaint.setStyle(Paint.Style.STROKE);
        fillPaint.setStrokeWidth(outlineWidth);
        canvas.drawCircle(x, y, knobRadius, fillPaint);
    }

    /**
     * Same knob, then the rotate icon stroked in dark gray around its center; the canvas is
     * translated there and back rather than saved.
     */
    protected void drawRotateHandle(Canvas canvas, float x, float y) {
        fillPaint.setColor(knobInColor);
        fillPaint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(x, y, knobRadius, fillPaint);
        fillPaint.setColor(knobOutColor);
        fillPaint.setStyle(Paint.Style.STROKE);
        fillPaint.setStrokeWidth(outlineWidth);
        canvas.drawCircle(x, y, knobRadius, fillPaint);
        fillPaint.setColor(0xFF333333);
        fillPaint.setStrokeWidth(handleStroke);
        canvas.translate(x, y);
        canvas.drawPath(rotateIconPath, fillPaint);
        canvas.translate(-x, -y);
    }

    /**
     * Same knob, then the resize icon, using the same translate-and-back drawing.
     */
    protected void drawResizeHandle(Canvas canvas, float x, float y) {
        fillPaint.setColor(knobInColor);
        fillPaint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(x, y, knobRadius, fillPaint);
        fillPaint.setColor(knobOutColor);
        fillPaint.setStyle(Paint.Style.STROKE);
        fillPaint.setStrokeWidth(outlineWidth);
        canvas.drawCircle(x, y, knobRadius, fillPaint);
        fillPaint.setColor(0xFF333333);
        fillPaint.setStrokeWidth(handleStroke);
        canvas.translate(x, y);
        canvas.drawPath(resizeIconPath, fillPaint);
        canvas.translate(-x, -y);
    }

    /**
     * Draws at a scale by multiplying bounds temporarily and restoring the exact original values
     * afterward, bracketed by onScaleChanged and onAfterDraw; at scale 1 neither hook runs. The
     * angle is not scaled.
     */
    public final void drawScaled(Canvas canvas, float scale, boolean normalPhoto, boolean fillPaint) {
        if (scale == 1) {
            drawWithTransform(canvas, normalPhoto, fillPaint);
            return;
        }
        float x = bounds.left, y = bounds.top, x1 = bounds.right, y1 = bounds.bottom;
        bounds.left *= scale;
        bounds.top *= scale;
        bounds.right *= scale;
        bounds.bottom *= scale;
        onScaleChanged(scale);
        drawWithTransform(canvas, normalPhoto, fillPaint);
        onAfterDraw();
        bounds.left = x;
        bounds.top = y;
        bounds.right = x1;
        bounds.bottom = y1;
    }

    protected boolean canApplyProperties(ParamStore state) {
        return false;
    }

    protected boolean drawCustomContent(Canvas canvas, float scale, boolean outputMode) {
        return false;
    }

    protected void drawOverlay(Canvas canvas, float scale) {
    }

    protected void drawExtras(Canvas canvas, boolean scaled, boolean fillPaint) {
    }

    /**
     * Moves the canvas origin to the item's left-top, rotates about the middle and flips mirrored
     * axes, then lets drawExtras paint in the item's 0..width, 0..height space. The canvas is left
     * transformed, so callers must save and restore around it.
     */
    public final void drawWithTransform(Canvas canvas, boolean scaled, boolean fillPaint) {
        canvas.translate(bounds.left, bounds.top);
        // width() and height() are negative on mirrored axes, so half of each still reaches the
        // center from left-top.
        canvas.rotate(angle, bounds.width() / 2, bounds.height() / 2);
        float scaleX = bounds.left <= bounds.right ? 1 : -1, scaleY = bounds.top <= bounds.bottom ? 1 : -1;
        canvas.scale(scaleX, scaleY);
        if (!perspective.isDefault()) {
            canvas.concat(getTransformMatrix());
        }
        drawExtras(canvas, scaled, fillPaint);
    }

    /**
     * Draws the editing chrome: drag labels at the top of the canvas, then, after translating by
     * (ox, oy), the outline and knobs, with bounds multiplied by scale while knob sizes stay
     * fixed. drawCustomContent may take over completely, and everything sits inside one save and
     * restore.
     */
    public final void drawWithHandles(Canvas canvas, float scale, float ox, float oy, boolean oticMode) {
        canvas.save();
        drawRotationLabel(canvas);
        // any edge is being dragged: show the size
        if ((handleState & 0xf) != 0) {
            drawTextLabel(canvas, getSizeText());
        }
        canvas.translate(ox, oy);
        if (drawCustomContent(canvas, scale, oticMode)) {
            canvas.restore();
            return;
        }
        // Raw, possibly reversed corners, so a mirrored item draws its corner knobs at swapped
        // positions, matching where the edge bits hit.
        float x1 = bounds.left * scale, y1 = bounds.top * scale, x2 = bounds.right * scale, y2 = bounds.bottom * scale;
        float cx = bounds.centerX() * scale, cy = bounds.centerY() * scale;
        canvas.rotate(angle, cx, cy);
        if (showBounds) {
            float l, t, r, b;
            if (x1 <= x2) {
                l = x1;
                r = x2;
            } else {
                l = x2;
                r = x1;
            }
            if (y1 <= y2) {
                t = y1;
                b = y2;
            } else {
                t = y2;
                b = y1;
            }
            strokePaint.setColor(iconOuterColor);
            strokePaint.setStrokeWidth(iconOuterWidth);
            canvas.drawRect(l, t, r, b, strokePaint);
            strokePaint.setColor(iconColor);
            strokePaint.setStrokeWidth(outlineWidth);
            canvas.drawRect(l, t, r, b, strokePaint);
        }
        // draw handles:
        if (!oticMode) {
            // Each visible pattern draws only the parts it fully contains; entries zeroed by the
            // lock mask draw nothing.
            for (int i = 0; i < visibleHandles.length; i++) {
                if (hasFlag(visibleHandles[i], 3)) {
                    drawKnob(canvas, x1, y1);
                }
                if (hasFlag(visibleHandles[i], 6)) {
                    drawKnob(canvas, x2, y1);
                }
                if (hasFlag(visibleHandles[i], 12)) {
                    drawKnob(canvas, x2, y2);
                }
                if (hasFlag(visibleHandles[i], 9)) {
                    drawKnob(canvas, x1, y2);
                }

                if (handlesEnabled && hasFlag(visibleHandles[i], 0x20)) {
                    // Rotate knob on the horizontal center line right of the rightmost edge,
                    // joined to it by a line that stops at the knob's rim.
                    float refX = Math.max(x1, x2), x0 = refX + 2 * knobRadius + handleGap, y0 = cy;
                    strokePaint.setColor(iconOuterColor);
                    strokePaint.setStrokeWidth(iconOuterWidth);
                    canvas.drawLine(refX, cy, x0 - knobRadius, y0, strokePaint);
                    strokePaint.setColor(iconColor);
                    strokePaint.setStrokeWidth(outlineWidth);
                    canvas.drawLine(refX, cy, x0 - knobRadius, y0, strokePaint);
                    drawRotateHandle(canvas, x0, y0);
                }

                if (handlesEnabled && hasFlag(visibleHandles[i], 0x40)) {
                    // Rotate-by-90 knob three radii above the rotate knob, joined to it by a
                    // vertical line.
                    float refX = Math.max(x1, x2), x0 = refX + 2 * knobRadius + handleGap, y0 = cy - 3 * knobRadius;
                    strokePaint.setColor(iconOuterColor);
                    strokePaint.setStrokeWidth(iconOuterWidth);
                    canvas.drawLine(x0, cy - knobRadius, x0, y0 + knobRadius, strokePaint);
                    strokePaint.setColor(iconColor);
                    strokePaint.setStrokeWidth(outlineWidth);
                    canvas.drawLine(x0, cy - knobRadius, x0, y0 + knobRadius, strokePaint);
                    drawResizeHandle(canvas, x0, y0);
                }
            }

            drawOverlay(canvas, scale);
        }
        canvas.restore();
    }

    protected void onRotateStart() {
    }

    protected void onSelectChanged(boolean clicked) {
    }

    public void onLayout(int left, int top, int right, int bottom) {
    }

    public boolean canFlip() {
        return true;
    }

    /**
     * Follows isFixed, so a subclass that fixes itself also blocks ratio locking.
     */
    public boolean canTransform() {
        return !isFixed();
    }

    public boolean canResize() {
        return true;
    }

    public boolean isFixed() {
        return false;
    }

    public boolean isTextBased() {
        return false;
    }

    /**
     * Scales the color's alpha by alpha/256 using a shift, so 0x80 with 128 gives 64; alpha 255 or
     * more keeps the color's alpha but caps it at 254.
     */
    private int blendAlpha(int color, int alpha) {
        int a = (alpha >= 255) ? Math.min((color >> 24) & 0xFF, 254) : ((color >> 24) & 0xFF) * alpha >> 8;
        return (color & 0x00FFFFFF) | (a << 24);
    }

    /**
     * Exact division by 255: color alpha 0x80 with 128 gives 128 * 128 / 255 = 64; 255 returns the
     * color unchanged.
     */
    public final int applyAlpha(int color, int alpha) {
        if (alpha == 255) {
            return color;
        }
        return (color & 0x00FFFFFF) | ((((color >> 24) & 0xFF) * alpha / 255) << 24);
    }

    protected void onAfterDraw() {
    }

    public void onBeforeDraw() {
    }

    public abstract EditableItem newInstance(Context context);

    /**
     * Copies geometry, lock state, flags, listener references, appearance and the extras map; the
     * extras values are shared, not cloned. Tags, scale, highlight, label, host, saved states and
     * the handle set keep their current values. applyHandleMask runs right after lockFlags so
     * hidden handles follow the copied locks.
     */
    public void copyFrom(EditableItem item) {
        canvasWidth = item.canvasWidth;
        canvasHeight = item.canvasHeight;
        bounds.set(item.bounds);
        angle = item.angle;
        lockRatioX = item.lockRatioX;
        lockRatioY = item.lockRatioY;
        flipX = item.flipX;
        flipY = item.flipY;
        lockFlags = item.lockFlags;
        applyHandleMask();
        handlesEnabled = item.handlesEnabled;
        editListener = item.editListener;
        stateListener = item.stateListener;
        selected = item.selected;
        visible = item.visible;
        locked = item.locked;
        alpha = item.alpha;
        shadowDistance = item.shadowDistance;
        shadowAngle = item.shadowAngle;
        shadowBlur = item.shadowBlur;
        shadowColor = item.shadowColor;
        innerShadowDistance = item.innerShadowDistance;
        innerShadowAngle = item.innerShadowAngle;
        innerShadowBlur = item.innerShadowBlur;
        innerShadowColor = item.innerShadowColor;
        blendMode.copyFrom(item.blendMode);
        perspective.copyFrom(item.perspective);
        extras.clear();
        extras.putAll(item.extras);
    }

    public void setExtra(String key, Object value) {
        extras.put(key, value);
    }

    public Object getExtra(String key) {
        return extras.get(key);
    }

    public void clearExtras() {
        extras.clear();
    }

    /**
     * Snapshots properties under id, reusing and clearing an existing store for that id. It calls
     * writeProperties directly, so an override of captureProperties affects createState but not
     * this.
     */
    public void captureState(int id) {
        ParamStore state = savedStates.get(id);
        if (state == null) {
            state = new ParamStore();
        } else {
            state.clear();
        }
        writeProperties(state);
        savedStates.put(id, state);
    }

    /**
     * Returns what canApplyProperties says about the stored snapshot; the base returns false, as
     * does an unknown id.
     */
    public boolean applyState(int id) {
        ParamStore state = savedStates.get(id);
        if (state != null) {
            return canApplyProperties(state);
        }
        return false;
    }

    /**
     * True when the item differs from the snapshot under id, as judged by hasPropertyChanges.
     */
    public boolean hasFlagState(int id) {
        ParamStore state = savedStates.get(id);
        if (state != null) {
            return hasPropertyChanges(state);
        }
        return false;
    }

    public final void applyProperties(ParamStore state) {
        loadProperties(state);
    }

    public void setRotation(float angle) {
        this.angle = angle;
    }

    /**
     * Forwards to setRotation, so a subclass override of setRotation also sees setAngle;
     * setRotationAngle is final and sets the field directly.
     */
    public void setAngle(float angle) {
        setRotation(angle);
    }

    public final float getRotation() {
        return this.angle;
    }

    public final ParamStore createState() {
        ParamStore state = new ParamStore();
        captureProperties(state);
        return state;
    }

    public void onDrawBounds(Canvas canvas, RectF bounds) {
    }

    /**
     * Key names must match readProperties and hasPropertyChanges; flips are stored under the
     * flipContent names.
     */
    protected void writeProperties(ParamStore state) {
        state.putRectF("boundingRect", bounds);
        state.putFloat("angle", angle);
        state.putFloat("lockRatioX", lockRatioX);
        state.putFloat("lockRatioY", lockRatioY);
        state.putBoolean("flipContentX", flipX);
        state.putBoolean("flipContentY", flipY);
        state.putBoolean("selected", selected);
        state.putBoolean("visible", visible);
        state.putBoolean("locked", locked);
        state.putInt("alpha", alpha);
        state.putInt("shadowDistance", shadowDistance);
        state.putInt("shadowAngle", shadowAngle);
        state.putInt("shadowBlur", shadowBlur);
        state.putInt("shadowColor", shadowColor);
        state.putInt("innerShadowDistance", innerShadowDistance);
        state.putInt("innerShadowAngle", innerShadowAngle);
        state.putInt("innerShadowBlur", innerShadowBlur);
        state.putInt("innerShadowColor", innerShadowColor);
        state.putString("blendMode", blendMode.serialize());
        state.putString("perspective", perspective.serialize());
    }

    /**
     * A missing rectangle resets bounds to (0, 0, 100, 100), while other missing keys keep current
     * values. Alpha is clamped to 0..255 and shadow distances and blurs to 0..100; angles and
     * colors are taken as stored.
     */
    protected void readProperties(ParamStore state) {
        RectF boundingRect = state.getRectF("boundingRect", null);
        if (boundingRect != null) {
            bounds.set(boundingRect);
        } else {
            bounds.set(0, 0, 100, 100);
        }
        angle = state.getFloat("angle", angle);
        lockRatioX = state.getFloat("lockRatioX", lockRatioX);
        lockRatioY = state.getFloat("lockRatioY", lockRatioY);
        flipX = state.getBoolean("flipContentX", flipX);
        flipY = state.getBoolean("flipContentY", flipY);
        selected = state.getBoolean("selected", selected);
        visible = state.getBoolean("visible", visible);
        locked = state.getBoolean("locked", locked);
        alpha = Math.min(Math.max(state.getInt("alpha", alpha), 0), 255);
        shadowDistance = Math.min(Math.max(state.getInt("shadowDistance", shadowDistance), 0), 100);
        shadowAngle = state.getInt("shadowAngle", shadowAngle);
        shadowBlur = Math.min(Math.max(state.getInt("shadowBlur", shadowBlur), 0), 100);
        shadowColor = state.getInt("shadowColor", shadowColor);
        innerShadowDistance = Math.min(Math.max(state.getInt("innerShadowDistance", innerShadowDistance), 0), 100);
        innerShadowAngle = state.getInt("innerShadowAngle", innerShadowAngle);
        innerShadowBlur = Math.min(Math.max(state.getInt("innerShadowBlur", innerShadowBlur), 0), 100);
        innerShadowColor = state.getInt("innerShadowColor", innerShadowColor);
        blendMode.parse(state.getString("blendMode", ""));
        perspective.deserialize(state.getString("perspective", ""));
    }

    protected void captureProperties(ParamStore state) {
        writeProperties(state);
    }

    protected void loadProperties(ParamStore state) {
        readProperties(state);
    }

    /**
     * Bounds count as changed when the rectangle is missing or any edge differs by 1 or more;
     * other fields compare exactly. Selection and lock state are not compared, and missing numeric
     * and boolean keys default to the current value, so they never count as changes.
     */
    protected boolean hasPropertyChanges(ParamStore state) {
        RectF boundingRect = state.getRectF("boundingRect", null);
        if (boundingRect == null || Math.abs(bounds.left - boundingRect.left) >= 1 ||
                Math.abs(bounds.top - boundingRect.top) >= 1 ||
                Math.abs(bounds.right - boundingRect.right) >= 1 ||
                Math.abs(bounds.bottom - boundingRect.bottom) >= 1) {
            return true;
        }
        if (angle != state.getFloat("angle", angle)) {
            return true;
        }
        if (lockRatioX != state.getFloat("lockRatioX", lockRatioX) || lockRatioY != state.getFloat("lockRatioY", lockRatioY)) {
            return true;
        }
        if (flipX != state.getBoolean("flipContentX", flipX) || flipY != state.getBoolean("flipContentY", flipY)) {
            return true;
        }
        if (visible != state.getBoolean("visible", visible)) {
            return true;
        }
        if (alpha != state.getInt("alpha", alpha)) {
            return true;
        }
        if (shadowDistance != state.getInt("shadowDistance", shadowDistance) ||
                shadowAngle != state.getInt("shadowAngle", shadowAngle) ||
                shadowBlur != state.getInt("shadowBlur", shadowBlur) ||
                shadowColor != state.getInt("shadowColor", shadowColor) ||
                innerShadowDistance != state.getInt("innerShadowDistance", innerShadowDistance) ||
                innerShadowAngle != state.getInt("innerShadowAngle", innerShadowAngle) ||
                innerShadowBlur != state.getInt("innerShadowBlur", innerShadowBlur) ||
                innerShadowColor != state.getInt("innerShadowColor", innerShadowColor)) {
            return true;
        }
        if (!blendMode.serialize().equals(state.getString("blendMode", "")) ||
                !perspective.serialize().equals(state.getString("perspective", ""))) {
            return true;
        }
        return false;
    }

    public static interface EditListener {
        public void onEdit(EditableItem source, float ox, float oy, String param);
    }

    /**
     * Installs the patterns and sizes the visible copy to match; the array is kept by reference.
     */
    protected void setHandleTypes(int[] handles) {
        this.handleTypes = handles;
        this.visibleHandles = new int[handleTypes.length];
        applyHandleMask();
    }

    /**
     * A pattern is hidden when any of its bits is locked, so locking "resize" (0xf) hides all four
     * corners and "rotate90" (0x40) hides only the last default knob.
     */
    private void applyHandleMask() {
        int num = handleTypes.length;
        for (int i = 0; i < num; i++) {
            if ((handleTypes[i] & lockFlags) != 0) {
                visibleHandles[i] = 0;
            } else {
                visibleHandles[i] = handleTypes[i];
            }
        }
    }

    /**
     * True when a state was captured under id.
     */
    public boolean canRestore(int id) {
        return savedStates.get(id) != null;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * Reads the snapshot back with readProperties rather than loadProperties; an unknown id does
     * nothing.
     */
    public void restoreState(int id) {
        ParamStore state = savedStates.get(id);
        if (state != null) {
            readProperties(state);
        }
    }

    /**
     * Maps any angle into [0, 360): negatives first get enough whole turns to become non-negative,
     * so -30 gets 360 and becomes 330 and -720 gets 1080 and becomes 0; the remainder then folds
     * values of 360 and above.
     */
    protected float normalizeAngle(float a) {
        if (a < 0) {
            a += 360 * (Math.abs((int) (a / 360)) + 1);
        }
        return a % 360;
    }
}
