/*
 * Draws and edits an open curve layer shaped by 3 to 31 control points inside the layer bounds. On
 * layout and before each draw, the points are re-laid from the bounds along a fixed easing
 * profile. They are turned into a smoothed quadratic path whose stroked outline goes to the base
 * class, and they are stored in and read from a properties store as a flat "x,y,..." string. A
 * drag moves either one point or the whole curve, starting from a snapshot in savedPoints that
 * startDragWithFlags takes and each dragTo refreshes; onScaleChanged and onAfterDraw use the same
 * array to hold and restore pre-scale positions. Defaults for line cap, dash pattern and point
 * count are kept in ShapePrefs under the "Curve" type key.
 */
package app.shape;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

public class CurveShape extends ShapeLayer {
    /**
     * Vertical position, as a fraction of the height, at five evenly spaced stops along the curve;
     * positions between stops are linearly interpolated. The sixth entry repeats the last so the
     * final point, whose scaled position is 4, can still read index seg + 1 = 5.
     */
    private static final float[] TENSION_TABLE = {0, 0.05f, 0.50f, 0.95f, 1.0f, 1.0f};

    private int pointCount;
    private PointF[] points;
    /**
     * Snapshot of point positions: the starting positions for a drag in progress, and the
     * pre-scale positions that onAfterDraw copies back.
     */
    private PointF[] savedPoints;
    private final PointF scratchPoint = new PointF();
    /**
     * Corner index 0 to 3 (top-left, top-right, bottom-right, bottom-left) chosen by
     * updateNearestCorner; onCopiedFrom carries it over.
     */
    private int cornerIndex = 0;

    private final Paint strokePaint;
    private final Path curvePath = new Path();
    private DashPattern dashPattern = new DashPattern();
    /**
     * -1 when no drag is active, a point index while one point is dragged, or 10000 while the
     * whole curve is dragged.
     */
    private int dragIndex = -1;
    private final PointF dragStart = new PointF();
    private final RectF workBounds = new RectF();

    public CurveShape(Context context) {
        super(context);
        Paint p = new Paint();
        p.setAntiAlias(true);
        p.setDither(false);
        p.setFilterBitmap(true);
        p.setColor(0xFFFFFFFF);
        p.setStyle(Paint.Style.STROKE);
        p.setStrokeJoin(Paint.Join.ROUND);
        p.setStrokeCap(Paint.Cap.ROUND);
        p.setStrokeWidth(1);
        strokePaint = p;
        // Loads the stored defaults and allocates the point arrays; every other method indexes
        // points, so this has to happen before any of them runs.
        onEditEnd();
        setHandleTypes(new int[0]);
    }

    /**
     * For each bounds corner, finds the squared distance to its closest point, then picks the
     * corner whose closest point is farthest away. Ties keep the lower index because only a
     * strictly greater value replaces it. The -1 sentinel cannot clash with a real value because
     * squared distances are never negative.
     */
    private void updateNearestCorner() {
        getSortedBounds(workBounds);
        float minTL = -1;
        float minTR = -1;
        float minBR = -1;
        float minBL = -1;
        for (int i = 0; i < pointCount; i++) {
            float px = points[i].x;
            float py = points[i].y;
            float dTL = (px - workBounds.left) * (px - workBounds.left) + (py - workBounds.top) * (py - workBounds.top);
            if (minTL == -1 || dTL < minTL) minTL = dTL;
            float dTR = (px - workBounds.right) * (px - workBounds.right) + (py - workBounds.top) * (py - workBounds.top);
            if (minTR == -1 || dTR < minTR) minTR = dTR;
            float dBR = (px - workBounds.right) * (px - workBounds.right) + (py - workBounds.bottom) * (py - workBounds.bottom);
            if (minBR == -1 || dBR < minBR) minBR = dBR;
            float dBL = (px - workBounds.left) * (px - workBounds.left) + (py - workBounds.bottom) * (py - workBounds.bottom);
            if (minBL == -1 || dBL < minBL) minBL = dBL;
        }
        cornerIndex = 0;
        float maxDist = minTL;
        if (minTR > maxDist) { maxDist = minTR; cornerIndex = 1; }
        if (minBR > maxDist) { maxDist = minBR; cornerIndex = 2; }
        if (minBL > maxDist) { cornerIndex = 3; }
    }

    /**
     * Spaces the points evenly across the width of the bounds, shrunk by the stroke padding, and
     * reads each y from TENSION_TABLE. For 5 points t is 0.25. Point 2 has s = 0.5, st = 2, seg =
     * 2, frac = 0, so its tension is 0.50 and it sits at mid height. Point 4 has st = 4 and reads
     * entries 4 and 5, both 1.0, so it lands on the bottom edge.
     */
    private void layoutPoints() {
        getSortedBounds(workBounds);
        // Deflating keeps the stroke drawn around the points inside the bounds; updateBounds
        // inflates by the same pad again.
        inflateBounds(workBounds, false);
        float x0 = workBounds.left;
        float y0 = workBounds.top;
        float w = workBounds.width();
        float h = workBounds.height();
        // After clamping, pointCount is at least 3, so the divisor is at least 2.
        float t = 1 / (pointCount - 1f);
        float tScale = 4.0f;
        for (int i = 0; i < pointCount; i++) {
            float s = i * t;
            float st = s * tScale;
            int seg = (int) st;
            float frac = st - seg;
            float tension = TENSION_TABLE[seg] * (1 - frac) + TENSION_TABLE[seg + 1] * frac;
            points[i].set(x0 + i * w * t, y0 + h * tension);
        }
        updateNearestCorner();
    }

    /**
     * Sets the stroke thickness to one fifteenth of the larger side, clamped to 1..200; a 300 by
     * 120 layer gets 20. Without force it only fills in a thickness that is not yet positive, so a
     * thickness already set survives each draw.
     */
    private void updateHandleSize(boolean force) {
        if (!force && getLineThickness() > 0) return;
        float size = Math.max(getWidth(), getHeight()) / 15.0f;
        size = Math.min(Math.max(size, 1), 200);
        setLineThickness((int) size);
    }

    private int clampPointCount(int value) {
        // Keeps the count in 3..31. The path code reads points[0..2], and layoutPoints divides by
        // pointCount - 1.
        return Math.min(Math.max(value, 3), 31);
    }

    public int getPointCount() {
        return pointCount;
    }

    /**
     * Recomputes the layer bounds as the points' bounding box, grown by the stroke padding. The
     * else-if holds because left never exceeds right, so a point left of left cannot also be right
     * of right.
     */
    public void updateBounds() {
        float left = points[0].x;
        float top = points[0].y;
        float right = left;
        float bottom = top;
        for (int i = 1; i < pointCount; i++) {
            if (points[i].x < left) left = points[i].x;
            else if (points[i].x > right) right = points[i].x;
            if (points[i].y < top) top = points[i].y;
            else if (points[i].y > bottom) bottom = points[i].y;
        }
        workBounds.left = left;
        workBounds.top = top;
        workBounds.right = right;
        workBounds.bottom = bottom;
        inflateBounds(workBounds, true);
        setBounds(workBounds.left, workBounds.top, workBounds.right, workBounds.bottom);
    }

    @Override
    public EditableItem newInstance(Context context) {
        ShapeLayer instance = new CurveShape(context);
        instance.copyFrom(this);
        return instance;
    }

    /**
     * Writes the stroke outline of the curve into path. The paint gets the current cap, thickness
     * and dash first, because getFillPath uses those settings to turn the centre line into a
     * filled outline.
     */
    @Override
    protected void addBoundsPath(Path path, RectF bounds) {
        curvePath.reset();
        float thickness = getLineThickness();
        strokePaint.setStrokeCap(isLineCapRound() ? Paint.Cap.ROUND : Paint.Cap.SQUARE);
        strokePaint.setStrokeWidth(thickness);
        dashPattern.setDash(thickness, getLinePattern(), getLinePatternInterval());
        strokePaint.setPathEffect(dashPattern.getPathEffect());

        // With exactly 3 points, the middle one is the single quadratic control point.
        if (pointCount <= 3) {
            curvePath.moveTo(points[0].x, points[0].y);
            curvePath.quadTo(points[1].x, points[1].y, points[2].x, points[2].y);
        } else {
            // Each interior point is a control point, and each segment ends at the midpoint to the
            // next point, so neighbouring quadratics meet with matching tangents. Straight pieces
            // join the first point to the first midpoint and the last midpoint to the last point.
            int last = pointCount - 1;
            curvePath.moveTo(points[0].x, points[0].y);
            curvePath.lineTo((points[0].x + points[1].x) / 2.0f, (points[0].y + points[1].y) / 2.0f);
            for (int i = 1; i < last; i++) {
                int next = i + 1;
                float cx = (points[i].x + points[next].x) / 2.0f;
                float cy = (points[i].y + points[next].y) / 2.0f;
                curvePath.quadTo(points[i].x, points[i].y, cx, cy);
            }
            curvePath.lineTo(points[last].x, points[last].y);
        }
        strokePaint.getFillPath(curvePath, path);
    }

    /**
     * Rebuilds the arrays from the stored count, clamped, and the flat x,y list that
     * writeProperties produces. With fewer than 2 * pointCount values every point stays at (0,0).
     * A pair that fails to parse also leaves just that point at (0,0), because set runs only after
     * both numbers parse.
     */
    @Override
    protected void readProperties(ParamStore props) {
        super.readProperties(props);
        pointCount = clampPointCount(props.getInt("numberOfPoints", pointCount));
        points = new PointF[pointCount];
        savedPoints = new PointF[pointCount];
        for (int i = 0; i < pointCount; i++) {
            points[i] = new PointF();
            savedPoints[i] = new PointF();
        }
        String[] parts = props.getString("points", "").split(",");
        if (parts.length >= pointCount * 2) {
            for (int i = 0; i < pointCount; i++) {
                try {
                    points[i].set(Float.parseFloat(parts[2 * i]), Float.parseFloat(parts[2 * i + 1]));
                } catch (Throwable ignored) {
                }
            }
        }
        updateNearestCorner();
    }

    /**
     * Copies savedPoints back into points, undoing a scale from onScaleChanged, which stored the
     * unscaled values there.
     */
    @Override
    protected void onAfterDraw() {
        super.onAfterDraw();
        for (int i = 0; i < pointCount; i++) {
            points[i].x = savedPoints[i].x;
            points[i].y = savedPoints[i].y;
        }
        updateBounds();
    }

    /**
     * Ends a point or whole-curve drag and picks the corner again for the new shape; the result
     * tells whether a drag was active.
     */
    @Override
    public boolean finishDragAt(float zoom, float sx, float sy) {
        if (dragIndex != -1) {
            dragIndex = -1;
            updateNearestCorner();
            return true;
        }
        return false;
    }

    @Override
    public void finishDrag() {
        if (dragIndex != -1) {
            dragIndex = -1;
            updateNearestCorner();
        }
    }

    /**
     * Saves each point before multiplying it by factor, so onAfterDraw can return to the unscaled
     * positions; factor 2 moves (10,15) to (20,30) while savedPoints keeps (10,15).
     */
    @Override
    protected void onScaleChanged(float factor) {
        super.onScaleChanged(factor);
        for (int i = 0; i < pointCount; i++) {
            savedPoints[i].x = points[i].x;
            savedPoints[i].y = points[i].y;
            points[i].x *= factor;
            points[i].y *= factor;
        }
        updateBounds();
    }

    /**
     * Unlike onScaleChanged, this scale is kept: nothing is saved for a later restore.
     */
    @Override
    public void scaleBounds(float factor) {
        super.scaleBounds(factor);
        for (int i = 0; i < pointCount; i++) {
            points[i].x *= factor;
            points[i].y *= factor;
        }
        updateBounds();
    }

    /**
     * Loads the line cap, dash pattern, dash interval and point count stored under this type's
     * keys. Defaults are round caps, no pattern, interval 100 and 5 points. The point arrays are
     * reallocated at the origin until layoutPoints or readProperties sets them.
     */
    @Override
    public void onEditEnd() {
        super.onEditEnd();
        String base = getType();
        // Any stored value other than "Square" counts as round.
        setLineCapRound(!"Square".equals(ShapePrefs.getString(base + ".LineCap", "Round")));
        setLinePattern(ShapePrefs.getString(base + ".LinePattern", ""));
        setLinePatternInterval(ShapePrefs.getInt(base + ".LinePatternInterval", 100));
        pointCount = clampPointCount(ShapePrefs.getInt(base + ".NumberOfPoints", 5));
        points = new PointF[pointCount];
        savedPoints = new PointF[pointCount];
        for (int i = 0; i < pointCount; i++) {
            points[i] = new PointF();
            savedPoints[i] = new PointF();
        }
        cornerIndex = 0;
    }

    /**
     * Writes the current settings under the same keys that onEditEnd reads.
     */
    @Override
    public void onEditStart() {
        super.onEditStart();
        String base = getType();
        ShapePrefs.putString(base + ".LineCap", isLineCapRound() ? "Round" : "Square");
        ShapePrefs.putString(base + ".LinePattern", getLinePattern());
        ShapePrefs.putInt(base + ".LinePatternInterval", getLinePatternInterval());
        ShapePrefs.putInt(base + ".NumberOfPoints", pointCount);
    }

    /**
     * Fills in a thickness if none is set, then lays the points out again from the current bounds.
     */
    @Override
    public void onBeforeDraw() {
        super.onBeforeDraw();
        updateHandleSize(false);
        layoutPoints();
    }

    /**
     * A count that is unchanged after clamping keeps the existing points. A new count discards
     * them and lays out fresh ones; setPointCount(40) becomes 31.
     */
    public void setPointCount(int value) {
        int clamped = clampPointCount(value);
        if (clamped == pointCount) return;
        pointCount = clamped;
        points = new PointF[pointCount];
        savedPoints = new PointF[pointCount];
        for (int i = 0; i < pointCount; i++) {
            points[i] = new PointF();
            savedPoints[i] = new PointF();
        }
        layoutPoints();
    }

    /**
     * Draws a fixed 5-point sample of the curve in bounds, using the same table and midpoint
     * construction as addBoundsPath. The samples sit at x fractions 0, 0.25, 0.5, 0.75, 1 with y
     * fractions 0, 0.05, 0.50, 0.95, 1.0, so the path runs from the top-left corner to the
     * bottom-right corner.
     */
    @Override
    protected void fillPathRect(Path path, RectF bounds) {
        float left = bounds.left;
        float top = bounds.top;
        float w = bounds.width();
        float h = bounds.height();
        float step = 0.25f;
        float ratio = 4.0f;

        float x0 = left + 0;
        float fi0 = 0 * ratio;
        int i0 = (int) fi0;
        float tension0 = TENSION_TABLE[i0] * (1 - (fi0 - i0)) + TENSION_TABLE[i0 + 1] * (fi0 - i0);
        float y0 = top + h * tension0;

        float x1 = left + w * step;
        float fi1 = step * ratio;
        int i1 = (int) fi1;
        float tension1 = TENSION_TABLE[i1] * (1 - (fi1 - i1)) + TENSION_TABLE[i1 + 1] * (fi1 - i1);
        float y1 = top + h * tension1;

        path.moveTo(x0, y0);
        path.lineTo((x0 + x1) / 2.0f, (y0 + y1) / 2.0f);

        // x1,y1 hold the previous sample, which serves as the control point; each segment ends
        // halfway to the next sample.
        for (int i = 2; i <= 4; i++) {
            float s = i * step;
            float nx = left + s * w;
            float fi = s * ratio;
            int seg = (int) fi;
            float frac = fi - seg;
            float ti = TENSION_TABLE[seg] * (1 - frac) + TENSION_TABLE[seg + 1] * frac;
            float ny = top + h * ti;
            path.quadTo(x1, y1, (x1 + nx) / 2.0f, (y1 + ny) / 2.0f);
            x1 = nx;
            y1 = ny;
        }
        path.lineTo(x1, y1);
    }

    /**
     * Writes the count, then the points as one comma list of x,y pairs in order. readProperties
     * and hasPropertyChanges parse this format.
     */
    @Override
    protected void writeProperties(ParamStore props) {
        super.writeProperties(props);
        props.putInt("numberOfPoints", pointCount);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < pointCount; i++) {
            if (i > 0) sb.append(",");
            sb.append(points[i].x).append(",").append(points[i].y);
        }
        props.putString("points", sb.toString());
    }

    /**
     * Grows the rectangle on every side when expand is true, or shrinks it, by half the line
     * thickness times about the square root of 2. This covers the stroke's reach along a diagonal;
     * thickness 20 gives a pad of 14.14.
     */
    private void inflateBounds(RectF bounds, boolean expand) {
        float pad = (float) (expand ? 1 : -1) * getLineThickness() / 2.0f * 1.414f;
        bounds.left -= pad;
        bounds.top -= pad;
        bounds.right += pad;
        bounds.bottom += pad;
    }

    /**
     * A new layout always recomputes the thickness from the new size, then lays the points out
     * again.
     */
    @Override
    public void onLayout(int left, int top, int right, int bottom) {
        super.onLayout(left, top, right, bottom);
        updateHandleSize(true);
        layoutPoints();
    }

    /**
     * Shifts each point by the same offset given to the base class.
     */
    @Override
    public void offsetBy(float dx, float dy) {
        super.offsetBy(dx, dy);
        for (int i = 0; i < pointCount; i++) {
            points[i].set(points[i].x + dx, points[i].y + dy);
        }
    }

    /**
     * Only a CurveShape source supplies points. Fresh PointF objects are allocated so the two
     * layers do not share them, and savedPoints starts at the origin.
     */
    @Override
    public void onCopiedFrom(ShapeLayer source) {
        super.onCopiedFrom(source);
        if (source instanceof CurveShape) {
            CurveShape src = (CurveShape) source;
            pointCount = src.pointCount;
            points = new PointF[pointCount];
            savedPoints = new PointF[pointCount];
            for (int i = 0; i < pointCount; i++) {
                points[i] = new PointF();
                savedPoints[i] = new PointF();
            }
            for (int i = 0; i < pointCount; i++) {
                points[i].set(src.points[i]);
            }
            cornerIndex = src.cornerIndex;
        }
    }

    /**
     * Moves the dragged point, or every point when dragIndex is 10000, by the touch movement since
     * the last event. The movement is measured in the curve's unrotated, unmirrored frame around
     * the current bounds centre. Returns false when no drag was started.
     */
    @Override
    public boolean dragTo(float zoom, float sx, float sy) {
        getSortedBounds(workBounds);
        float cx = workBounds.centerX();
        float cy = workBounds.centerY();
        float rot = getRotation();
        rotatePoint(sx, sy, cx, cy, -rot, scratchPoint);
        mirrorPoint(cx, cy, scratchPoint);
        float px = scratchPoint.x;
        float py = scratchPoint.y;

        // The previous touch is mapped into the same frame, so dx, dy is a delta in local space.
        if (dragIndex != -1) {
            rotatePoint(dragStart.x, dragStart.y, cx, cy, -rot, scratchPoint);
            mirrorPoint(cx, cy, scratchPoint);
            float dx = px - scratchPoint.x;
            float dy = py - scratchPoint.y;
            int idx = dragIndex;

            if (idx == 10000) {
                for (int i = 0; i < pointCount; i++) {
                    points[i].set(savedPoints[i].x + dx, savedPoints[i].y + dy);
                }
            } else {
                points[idx].set(savedPoints[idx].x + dx, savedPoints[idx].y + dy);
            }

            // Bounding box of the moved points, before stroke padding.
            float left = points[0].x;
            float top = points[0].y;
            float right = left;
            float bottom = top;
            for (int i = 1; i < pointCount; i++) {
                if (points[i].x < left) left = points[i].x;
                else if (points[i].x > right) right = points[i].x;
                if (points[i].y < top) top = points[i].y;
                else if (points[i].y > bottom) bottom = points[i].y;
            }
            workBounds.left = left;
            workBounds.top = top;
            workBounds.right = right;
            workBounds.bottom = bottom;

            // The bounds centre is the rotation pivot, so changing the box would visually shift
            // the curve. Mirroring and rotating the new centre about the old one gives its
            // on-screen place. Shifting the box and the points by the difference keeps the curve
            // still, with the new centre as pivot.
            scratchPoint.set(workBounds.centerX(), workBounds.centerY());
            mirrorPoint(cx, cy, scratchPoint);
            rotatePoint(scratchPoint.x, scratchPoint.y, cx, cy, rot, scratchPoint);
            float offX = scratchPoint.x - workBounds.centerX();
            float offY = scratchPoint.y - workBounds.centerY();
            workBounds.offset(offX, offY);
            inflateBounds(workBounds, true);
            setBounds(workBounds.left, workBounds.top, workBounds.right, workBounds.bottom);

            for (int i = 0; i < pointCount; i++) {
                points[i].x += offX;
                points[i].y += offY;
            }
            // Each event becomes the new reference: dragStart takes the raw touch and savedPoints
            // the adjusted points, so the next delta is incremental.
            dragStart.x = sx;
            dragStart.y = sy;

            if (idx == 10000) {
                for (int i = 0; i < pointCount; i++) {
                    savedPoints[i].x = points[i].x;
                    savedPoints[i].y = points[i].y;
                }
            } else {
                savedPoints[idx].x = points[idx].x;
                savedPoints[idx].y = points[idx].y;
            }

            // Snapping applies only when the whole curve is dragged.
            if (idx == 10000) {
                SnapGuides snaps = getHost();
                if (snaps != null && snaps.hasSnapping()) {
                    snaps.computeSnap(this, zoom, null);
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Reports no change only when all of these hold: the base class reports none, the stored count
     * matches, the list has at least 2 * pointCount values, and every pair parses and equals the
     * current point exactly. Any other case, a parse failure included, counts as changed.
     */
    @Override
    protected boolean hasPropertyChanges(ParamStore props) {
        if (!super.hasPropertyChanges(props)) {
            if (pointCount == props.getInt("numberOfPoints", pointCount)) {
                String[] parts = props.getString("points", "").split(",");
                if (parts.length >= pointCount * 2) {
                    for (int i = 0; i < pointCount; i++) {
                        try {
                            if (points[i].x != Float.parseFloat(parts[2 * i]) ||
                                    points[i].y != Float.parseFloat(parts[2 * i + 1])) {
                                return true;
                            }
                        } catch (Throwable ignored) {
                            return true;
                        }
                    }
                    return false;
                }
                return true;
            }
        }
        return true;
    }

    /**
     * Draws the editing overlay in a canvas rotated and mirrored about the scaled bounds centre.
     * It draws the box outline, a knob for each point unless handle flag 1 is set, and the menu
     * knob. With outlineOnly, only the box is drawn.
     */
    @Override
    protected boolean drawCustomContent(Canvas canvas, float scale, boolean outlineOnly) {
        getSortedBounds(workBounds);
        float sx = workBounds.centerX() * scale;
        float sy = workBounds.centerY() * scale;
        canvas.rotate(getRotation(), sx, sy);

        int mirrorX = isFlipX() ? -1 : 1;
        int mirrorY = isFlipY() ? -1 : 1;
        if (mirrorX != 1 || mirrorY != 1) {
            canvas.scale(mirrorX, mirrorY, sx, sy);
        }

        curvePath.reset();
        curvePath.moveTo(workBounds.left * scale, workBounds.top * scale);
        curvePath.lineTo(workBounds.right * scale, workBounds.top * scale);
        curvePath.lineTo(workBounds.right * scale, workBounds.bottom * scale);
        curvePath.lineTo(workBounds.left * scale, workBounds.bottom * scale);
        curvePath.close();
        drawIconPath(canvas, curvePath);

        if (outlineOnly) {
            return true;
        }
        if (!hasHandleFlag(1)) {
            for (int i = 0; i < pointCount; i++) {
                drawKnob(canvas, points[i].x * scale, points[i].y * scale);
            }
        }
        // The menu knob sits diagonally outside the top-left corner, or the flipped side's corner.
        // Its offset on each axis is (knob radius + gap) / 1.414, which makes its straight-line
        // distance from the corner about knob + gap; knob 10 and gap 4 give about 9.9 per axis.
        float gap = (scaleKnobRadius(1.0f) + scaleGap(1.0f)) / 1.414f;
        float mx = isFlipX() ? workBounds.right * scale + gap : workBounds.left * scale - gap;
        float my = isFlipY() ? workBounds.bottom * scale + gap : workBounds.top * scale - gap;
        drawMenuKnob(canvas, mx, my);
        return true;
    }

    /**
     * Reflects the point across the centre on each flipped axis, so x = 30 about cx = 50 becomes
     * 70; applying it twice gives back the original point.
     */
    private void mirrorPoint(float cx, float cy, PointF point) {
        if (isFlipX()) point.x = cx * 2 - point.x;
        if (isFlipY()) point.y = cy * 2 - point.y;
    }

    /**
     * Decides what a touch grabs, after mapping the touch into the curve's local frame. Flag bit 1
     * allows a hit on a point knob, where the first point within the knob radius on both axes
     * wins, or on the menu knob. Bit 2 allows grabbing the whole curve when the touch lies inside
     * the bounds. A menu hit reports the menu position through notifyEdit and returns true without
     * starting a drag.
     */
    @Override
    public boolean startDragWithFlags(float zoom, float sx, float sy, float tempX, float tempY, int flags) {
        getSortedBounds(workBounds);
        float cx = workBounds.centerX();
        float cy = workBounds.centerY();
        float rot = getRotation();
        dragStart.set(sx, sy);
        rotatePoint(sx, sy, cx, cy, -rot, scratchPoint);
        mirrorPoint(cx, cy, scratchPoint);
        float px = scratchPoint.x;
        float py = scratchPoint.y;
        dragIndex = -1;
        float knob = scaleKnobRadius(zoom);
        float gap = scaleGap(zoom);

        if ((flags & 1) != 0) {
            for (int i = 0; i < pointCount; i++) {
                if (Math.abs(points[i].x - px) < knob && Math.abs(points[i].y - py) < knob) {
                    dragIndex = i;
                    break;
                }
            }
            // With handle flag 1 set, point dragging is off even when a knob was hit.
            if (hasHandleFlag(1)) dragIndex = -1;
            if (dragIndex == -1) {
                float dist = (gap + knob) / 1.414f;
                float mx = isFlipX() ? workBounds.right + dist : workBounds.left - dist;
                float my = isFlipY() ? workBounds.bottom + dist : workBounds.top - dist;
                if (Math.abs(mx - px) < knob && Math.abs(my - py) < knob) {
                    getRotatedBounds(workBounds);
                    notifyEdit((workBounds.centerX() - (sx - tempX / zoom)) * zoom,
                            (workBounds.bottom - (sy - tempY / zoom)) * zoom,
                            "ObjectMenu");
                    return true;
                }
            }
        }

        // 10000 marks a drag of the whole curve rather than a single point
        if ((flags & 2) != 0 && dragIndex == -1 && workBounds.contains(px, py)) {
            dragIndex = 10000;
        }
        // Snapshot of the positions that dragTo offsets from.
        if (dragIndex != -1) {
            if (dragIndex == 10000) {
                for (int i = 0; i < pointCount; i++) {
                    savedPoints[i].set(points[i]);
                }
            } else {
                savedPoints[dragIndex].set(points[dragIndex]);
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean canResize() { return false; }

    /**
     * Reported as an open shape; resize and transform are both refused.
     */
    @Override
    public boolean isOpenShape() { return true; }

    @Override
    public boolean canTransform() { return false; }

    @Override
    public String getType() { return "Curve"; }
}
