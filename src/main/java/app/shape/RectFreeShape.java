package app.shape;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

/**
 * The Class RectFreeShape. A four point shape whose points can be moved freely.
 */
public class RectFreeShape extends ShapeLayer {

    /** The tmp point. */
    private final PointF tmpPoint = new PointF();

    /** The mode. */
    private int mode = MODE_0;

    /** The path used for drawing. */
    private final Path drawPath = new Path();

    /** The drag index. */
    private int dragIndex = -1;

    /** The drag start. */
    private final PointF dragStart = new PointF();

    /** The bounds. */
    private final RectF bounds = new RectF();

    /** The points. */
    private final PointF[] points = new PointF[4];

    /** The saved points. */
    private final PointF[] savedPoints = new PointF[4];

    /**
     * Instantiates a new rect free shape.
     *
     * @param context the context
     */
    public RectFreeShape(Context context) {
        super(context);
        for (int i = 0; i < 4; i++) {
            points[i] = new PointF();
            savedPoints[i] = new PointF();
        }
        // No handle types are passed. Corner and body hits are found in startDragWithFlags from
        // the four points instead.
        setHandleTypes(new int[0]);
    }

    /**
     * Update mode.
     */
    private void updateMode() {
        getSortedBounds(bounds);
        // The mode follows the flip flags: no flip gives MODE_0, X only MODE_1, X and Y MODE_2, Y
        // only MODE_3.
        if (isFlipX()) {
            mode = isFlipY() ? MODE_2 : MODE_1;
        } else {
            mode = isFlipY() ? MODE_3 : MODE_0;
        }
    }

    /**
     * Reset points.
     */
    private void resetPoints() {
        // Overwrites any moved corners with the default outline from the sorted bounds. For
        // example, bounds 0,0,100,50 give (0,0), (50,0), (100,50), (0,50), which is the same shape
        // fillPathRect draws.
        getSortedBounds(bounds);
        points[0].x = bounds.left;
        points[0].y = bounds.top;
        points[1].x = bounds.centerX();
        points[1].y = bounds.top;
        points[2].x = bounds.right;
        points[2].y = bounds.bottom;
        points[3].x = bounds.left;
        points[3].y = bounds.bottom;
    }

    /**
     * New instance.
     *
     * @param context the context
     * @return the editable item
     */
    @Override
    public EditableItem newInstance(Context context) {
        RectFreeShape shape = new RectFreeShape(context);
        shape.copyFrom(this);
        return shape;
    }

    /**
     * {@inheritDoc}
     *
     * @param path the path.
     * @param rect the rect.
     */
    @Override
    protected void addBoundsPath(Path path, RectF rect) {
        // The rect argument is ignored. The outline always follows the current points and is
        // closed back to point 0.
        path.moveTo(points[0].x, points[0].y);
        for (int i = 1; i < 4; i++) {
            path.lineTo(points[i].x, points[i].y);
        }
        path.lineTo(points[0].x, points[0].y);
        path.close();
    }

    /**
     * {@inheritDoc}
     *
     * @param flipY the flip y flag
     */
    @Override
    public void setFlipY(boolean flipY) {
        super.setFlipY(flipY);
        updateMode();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onAfterDraw() {
        super.onAfterDraw();
        // Puts back the values held in savedPoints, which onScaleChanged fills with the unscaled
        // points before multiplying them.
        for (int i = 0; i < 4; i++) {
            points[i].x = savedPoints[i].x;
            points[i].y = savedPoints[i].y;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean finishDragAt(float f, float f2, float zoom) {
        if (dragIndex != -1) {
            dragIndex = -1;
            return true;
        }
        return false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void finishDrag() {
        if (dragIndex != -1) {
            dragIndex = -1;
        }
    }

    /**
     * {@inheritDoc}
     *
     * @param scale the scale.
     */
    @Override
    protected void onScaleChanged(float scale) {
        super.onScaleChanged(scale);
        // The unscaled copy is kept first so onAfterDraw can undo the scaling. For example, scale
        // 2 turns (10,5) into (20,10) and saves (10,5).
        for (int i = 0; i < 4; i++) {
            savedPoints[i].x = points[i].x;
            savedPoints[i].y = points[i].y;
            points[i].x *= scale;
            points[i].y *= scale;
        }
    }

    /**
     * {@inheritDoc}
     *
     * @param s the s
     */
    @Override
    public void scaleBounds(float s) {
        super.scaleBounds(s);
        // Scales about the origin and, unlike onScaleChanged, keeps no copy in savedPoints.
        for (int i = 0; i < 4; i++) {
            points[i].x *= s;
            points[i].y *= s;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onBeforeDraw() {
        super.onBeforeDraw();
        resetPoints();
    }

    /**
     * {@inheritDoc}
     *
     * @param p the path.
     * @param r the bounds.
     */
    @Override
    protected void fillPathRect(Path p, RectF r) {
        // A fixed preview outline that matches resetPoints. For example, r 0,0,40,20 gives (0,0),
        // (20,0), (40,20), (0,20).
        float x = r.left;
        float y = r.top;
        float w = r.width();
        float h = r.height();
        p.moveTo(x, y);
        p.lineTo(x + w * 0.5f, y);
        p.lineTo(x + w, y + h);
        p.lineTo(x, y + h);
        p.close();
    }

    /**
     * {@inheritDoc}
     *
     * @param p the property store
     */
    @Override
    protected void readProperties(ParamStore p) {
        super.readProperties(p);
        // Expects eight comma-separated floats, an x and a y for each point in order 0..3. A
        // missing or shorter entry leaves all points unchanged. A pair that fails to parse leaves
        // only that point unchanged, since set runs only after both values parse.
        String[] s = p.getString(PROPERTY_POINTS, "").split(",");
        if (s.length >= 8) {
            for (int i = 0; i < 4; i++) {
                try {
                    points[i].set(Float.parseFloat(s[i * 2]), Float.parseFloat(s[i * 2 + 1]));
                } catch (Throwable e) {
                }
            }
        }
        // The base read may have changed the flip flags, so the mode is derived again.
        updateMode();
    }

    private static final int MODE_0 = 0;
    private static final int MODE_1 = 1;
    private static final int MODE_2 = 2;
    private static final int MODE_3 = 3;
    /** Drag index used when the whole shape is dragged. */
    private static final int HANDLER_IDX_CHECK = 10000;
    private static final String PROPERTY_POINTS = "points";

    /**
     * {@inheritDoc}
     *
     * @param flipX the flip x flag
     */
    @Override
    public void setFlipX(boolean flipX) {
        super.setFlipX(flipX);
        updateMode();
    }

    /**
     * {@inheritDoc}
     *
     * @param p the property store
     */
    @Override
    protected void writeProperties(ParamStore p) {
        super.writeProperties(p);
        // Values are written with Float.toString, for example "0.0,0.0,50.0,0.0,...", which
        // parseFloat reads back exactly. hasPropertyChanges depends on that for its exact
        // comparison.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            if (i > 0) {
                sb.append(",");
            }
            sb.append(points[i].x);
            sb.append(",");
            sb.append(points[i].y);
        }
        p.putString(PROPERTY_POINTS, sb.toString());
    }

    /**
     * {@inheritDoc}
     *
     * @param x the x
     * @param y the y
     */
    @Override
    public void offsetBy(float x, float y) {
        super.offsetBy(x, y);
        // Keeps the points moving with the bounds the base class shifts.
        for (int i = 0; i < 4; i++) {
            points[i].set(points[i].x + x, points[i].y + y);
        }
    }

    /**
     * {@inheritDoc}
     *
     * @param scale the scale
     * @param x the x.
     * @param y the y.
     * @return true, if successful
     */
    @Override
    public boolean dragTo(float scale, float x, float y) {
        float dx;
        float dy;
        getSortedBounds(bounds);
        float px = bounds.centerX();
        float py = bounds.centerY();
        float rotation = getRotation();
        // The touch point is taken into the shape's local frame: the rotation about the bounds
        // center is undone first, then the flip. drawCustomContent applies the same two steps in
        // reverse.
        rotatePoint(x, y, px, py, -rotation, tmpPoint);
        mirrorPoint(px, py, tmpPoint);
        float localX = tmpPoint.x;
        float localY = tmpPoint.y;
        if (dragIndex == -1) {
            return false;
        }
        // The delta is measured between two local-frame points, so it applies directly to the
        // unrotated, unflipped points.
        rotatePoint(dragStart.x, dragStart.y, px, py, -rotation, tmpPoint);
        mirrorPoint(px, py, tmpPoint);
        dx = localX - tmpPoint.x;
        dy = localY - tmpPoint.y;
        // A body drag moves all points and a corner drag moves only dragIndex, both starting from
        // the saved positions.
        if (dragIndex == HANDLER_IDX_CHECK) {
            for (int i = 0; i < 4; i++) {
                points[i].set(savedPoints[i].x + dx, savedPoints[i].y + dy);
            }
        } else {
            points[dragIndex].set(savedPoints[dragIndex].x + dx, savedPoints[dragIndex].y + dy);
        }
        // The new bounds are the box around the moved points.
        float minx = points[0].x;
        float miny = points[0].y;
        float maxx = minx;
        float maxy = miny;
        for (int i = 1; i < 4; i++) {
            if (points[i].x < minx) {
                minx = points[i].x;
            } else if (points[i].x > maxx) {
                maxx = points[i].x;
            }
            if (points[i].y < miny) {
                miny = points[i].y;
            } else if (points[i].y > maxy) {
                maxy = points[i].y;
            }
        }
        bounds.left = minx;
        bounds.top = miny;
        bounds.right = maxx;
        bounds.bottom = maxy;

        // The new box center is taken back to screen space about the old center. The difference
        // shifts bounds and points so the outline stays where it is drawn while the pivot moves.
        // For example, with flipX, no rotation, old center x 50 and new center x 60, the center
        // mirrors to 40, so mx is -20.
        tmpPoint.set(bounds.centerX(), bounds.centerY());
        mirrorPoint(px, py, tmpPoint);
        rotatePoint(tmpPoint.x, tmpPoint.y, px, py, rotation, tmpPoint);
        float mx = tmpPoint.x - bounds.centerX();
        float my = tmpPoint.y - bounds.centerY();
        bounds.offset(mx, my);
        setBounds(bounds.left, bounds.top, bounds.right, bounds.bottom);

        for (int i = 0; i < 4; i++) {
            points[i].x += mx;
            points[i].y += my;
        }

        // The reference restarts at this event, because the next event is mapped about the new
        // center.
        dragStart.x = x;
        dragStart.y = y;
        if (dragIndex == HANDLER_IDX_CHECK) {
            for (int i = 0; i < 4; i++) {
                savedPoints[i].x = points[i].x;
                savedPoints[i].y = points[i].y;
            }
        } else {
            savedPoints[dragIndex].x = points[dragIndex].x;
            savedPoints[dragIndex].y = points[dragIndex].y;
        }
        // Snapping applies only when the whole shape is dragged.
        if (dragIndex == HANDLER_IDX_CHECK) {
            SnapGuides g = getHost();
            if (g != null && g.hasSnapping()) {
                g.computeSnap(this, scale, null);
            }
        }
        return true;
    }

    /**
     * {@inheritDoc}
     *
     * @param left the left value.
     * @param top the top value.
     * @param right the right value.
     * @param bottom the bottom value.
     */
    @Override
    public void onLayout(int left, int top, int right, int bottom) {
        super.onLayout(left, top, right, bottom);
        // A new layout replaces any moved corners with the default outline.
        resetPoints();
    }

    /**
     * Copy the layer.
     *
     * @param a the Shape layer
     */
    @Override
    public void onCopiedFrom(ShapeLayer a) {
        super.onCopiedFrom(a);
        if (a instanceof RectFreeShape) {
            RectFreeShape s = (RectFreeShape) a;
            for (int i = 0; i < 4; i++) {
                // Copies the coordinates into this shape's own PointF objects. savedPoints is not
                // copied.
                points[i].set(s.points[i]);
            }
            mode = s.mode;
        }
    }

    /**
     * {@inheritDoc}
     *
     * @param p the property store
     */
    @Override
    protected boolean hasPropertyChanges(ParamStore p) {
        if (super.hasPropertyChanges(p)) {
            return true;
        }
        // A missing, short or unparsable entry counts as a change. The values are compared for
        // exact equality, which holds after writeProperties.
        String[] s = p.getString(PROPERTY_POINTS, "").split(",");
        if (s.length < 8) {
            return true;
        }
        try {
            for (int i = 0; i < 4; i++) {
                if (points[i].x != Float.parseFloat(s[i * 2]) || points[i].y != Float.parseFloat(s[i * 2 + 1])) {
                    return true;
                }
            }
        } catch (Throwable e) {
            return true;
        }
        return false;
    }

    /**
     * {@inheritDoc}
     *
     * @param c the canvas.
     * @param zoom the zoom value.
     * @param exporting the export flag.
     */
    @Override
    protected boolean drawCustomContent(Canvas c, float zoom, boolean exporting) {
        getSortedBounds(bounds);
        // The pivot is scaled by zoom because drawing happens in zoomed canvas units. Flipping
        // about the same pivot mirrors the shape in place.
        float px = bounds.centerX() * zoom;
        float py = bounds.centerY() * zoom;
        c.rotate(getRotation(), px, py);

        float sx = isFlipX() ? -1 : 1;
        float sy = isFlipY() ? -1 : 1;
        if (sx != 1 || sy != 1) {
            c.scale(sx, sy, px, py);
        }
        drawPath.reset();
        drawPath.moveTo(points[0].x * zoom, points[0].y * zoom);
        for (int i = 1; i < 4; i++) {
            drawPath.lineTo(points[i].x * zoom, points[i].y * zoom);
        }
        drawPath.lineTo(points[0].x * zoom, points[0].y * zoom);
        drawIconPath(c, drawPath);
        // Knobs are left out of exported output.
        if (exporting) {
            return true;
        }
        // Handle flag 1 hides the knobs here and also disables corner drags in startDragWithFlags.
        if (!hasHandleFlag(1)) {
            for (int i = 0; i < 4; i++) {
                drawKnob(c, points[i].x * zoom, points[i].y * zoom);
            }
        }
        return true;
    }

    /**
     * Mirror a point around center.
     *
     * @param px the x.
     * @param py the y.
     * @param p the point.
     */
    private void mirrorPoint(float px, float py, PointF p) {
        // This is a reflection about the center, where x becomes 2*px - x. For example, px 50 and
        // x 60 give 40. Applying it twice restores the point, so it serves both directions.
        if (isFlipX()) {
            p.x = (px * 2 - p.x);
        }
        if (isFlipY()) {
            p.y = (py * 2 - p.y);
        }
    }

    /**
     * {@inheritDoc}
     *
     * @param zoom the zoom value.
     * @param x the x.
     * @param y the y.
     * @param sx the sx.
     * @param sy the sy.
     * @return true, if successful
     */
    @Override
    public boolean startDragWithFlags(float zoom, float x, float y, float sx, float sy, int flags) {
        getSortedBounds(bounds);
        float px = bounds.centerX();
        float py = bounds.centerY();
        float rotation = getRotation();
        dragStart.set(x, y);
        rotatePoint(x, y, px, py, -rotation, tmpPoint);
        mirrorPoint(px, py, tmpPoint);
        x = tmpPoint.x;
        y = tmpPoint.y;
        // x and y are compared with the points directly, so they are in unzoomed units. Only the
        // hit radius depends on zoom.
        float ks = scaleKnobRadius(zoom);
        dragIndex = -1;
        // Flag bit 1 enables corner hits, using a square of half-size ks around each point. The
        // first match in order 0..3 wins.
        if ((flags & 1) != 0) {
            for (int i = 0; i < 4; i++) {
                if (Math.abs(points[i].x - x) < ks && Math.abs(points[i].y - y) < ks) {
                    dragIndex = i;
                    break;
                }
            }
            if (hasHandleFlag(1)) {
                dragIndex = -1;
            }
        }

        // Flag bit 2 enables body hits, which are tried only when no corner was hit.
        if ((flags & 2) != 0) {
            if (dragIndex == -1 && PolygonHitTest.contains(x, y, points)) {
                dragIndex = HANDLER_IDX_CHECK;
            }
        }
        // Snapshots the positions being dragged, since dragTo adds its delta to these.
        if (dragIndex != -1) {
            if (dragIndex == HANDLER_IDX_CHECK) {
                for (int i = 0; i < 4; i++) {
                    savedPoints[i].set(points[i]);
                }
            } else {
                savedPoints[dragIndex].set(points[dragIndex]);
            }
            return true;
        }
        return false;
    }

    /**
     * Checks if this is a simple shape.
     *
     * @return false for this shape.
     */
    @Override
    public boolean isSimpleShape() {
        return false;
    }

    /**
     * Gets the type.
     *
     * @return the type name.
     */
    @Override
    public String getType() {
        return "RectFree";
    }

    /**
     * Can transform flag.
     *
     * @return true, if can transform.
     */
    @Override
    public boolean canTransform() {
        return false;
    }

    /**
     * {@inheritDoc}
     *
     * @return the content width.
     */
    @Override
    public float getContentWidth() {
        return 1;
    }
}
