/*
 * Draws an editable closed shape whose outline runs through a ring of points spread around its
 * bounding box, joined by straight edges, a smooth curve, curved sides with sharp corners, or
 * straight sides with rounded corners. The join style and point count come from ShapePrefs on
 * construction and in onEditEnd, go back to ShapePrefs in onEditStart, and are saved to a
 * ParamStore as a comma list. Touches are mapped by rotatePoint and mirrorPoint into the
 * unrotated, unmirrored frame around the bounds centre. There, startDragWithFlags picks the menu
 * knob, one point or the whole shape, and dragTo moves that choice and refits the bounds. points
 * and savedPoints are shared by drawing and dragging, with savedPoints holding the pre-scale or
 * pre-drag copy.
 */
package app.shape;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

public class PolygonCurve extends ShapeLayer {
    // Corners of the unit square walked clockwise, used to spread points along the bounds
    private static final float[] unitXs = {0.0f, 1.0f, 1.0f, 0.0f, 0.0f};
    private static final float[] unitYs = {0.0f, 0.0f, 1.0f, 1.0f, 0.0f};
    /**
     * Join style read by addBoundsPath: 2 is a smooth curve through midpoints, 3 is curved sides
     * meeting at sharp corners, 4 is straight sides with rounded corners, and 0 or any other value
     * gives straight edges.
     */
    private int curveType;
    /**
     * Kept to a multiple of 4 from 4 to 64 by normalizePointCount, so each side of the box gets
     * pointCount/4 points, and layoutPoints puts corner k at index k*pointCount/4.
     */
    private int pointCount;
    private PointF[] points;
    /**
     * Snapshot of points. It is taken before a scale pass and restored after drawing, and it is
     * taken at drag start as the base that dragTo adds the touch delta to.
     */
    private PointF[] savedPoints;
    private final PointF tempPoint = new PointF();
    /**
     * Index of the corner beside which the menu knob is drawn and hit-tested, chosen by
     * updateAnchorIndex from the flip state.
     */
    private int anchorIndex = 0;
    private final Path outlinePath = new Path();
    // -1: nothing selected, 10000: whole shape, otherwise index of the dragged point
    private int selectedIndex = -1;
    /**
     * Raw touch position from drag start or the previous dragTo, so each dragTo applies only the
     * movement since then.
     */
    private final PointF touchPoint = new PointF();
    private final RectF tempBounds = new RectF();

    public PolygonCurve(Context context) {
        super(context);
        // Loads the join style and point count from preferences and allocates the point arrays;
        // the points stay at the origin until layoutPoints runs.
        onEditEnd();
        setHandleTypes(new int[0]);
    }

    /**
     * Picks the corner that appears at top-left on screen once flips are applied. With 8 points
     * (base 2), no flip gives 0, flipX gives 2, both flips give 4 and flipY alone gives 6,
     * following the clockwise corner order of layoutPoints.
     */
    private void updateAnchorIndex() {
        getSortedBounds(this.tempBounds);
        int base = this.pointCount / 4;
        if (isFlipX()) {
            this.anchorIndex = base * (isFlipY() ? 2 : 1);
        } else {
            this.anchorIndex = base * (isFlipY() ? 3 : 0);
        }
    }

    private void layoutPoints() {
        getSortedBounds(this.tempBounds);
        float left = this.tempBounds.left;
        float top = this.tempBounds.top;
        float w = this.tempBounds.width();
        float h = this.tempBounds.height();
        for (int i = 0; i < this.pointCount; i++) {
            // t runs from 0 to 4 around the perimeter clockwise from the top-left; seg picks the
            // side and frac interpolates between its two corners. With 8 points in a 100x50 box at
            // the origin, i=3 gives t=1.5, seg 1 and frac 0.5, so the point is (100, 25). seg
            // never exceeds 3, so seg+1 stays inside the five-entry tables.
            float t = (i * 4.0f) / ((float) this.pointCount);
            int seg = (int) t;
            float frac = t - ((float) seg);
            PointF pointF = this.points[i];
            float px = left + (((unitXs[seg] * (1.0f - frac)) + (unitXs[seg + 1] * frac)) * w);
            float py = top + (((unitYs[seg] * (1.0f - frac)) + (unitYs[seg + 1] * frac)) * h);
            pointF.set(px, py);
        }
    }

    /**
     * Rounds down to a multiple of 4 and clamps to 4..64: 10 gives 8, 0 or a negative count gives
     * 4, and 100 gives 64.
     */
    private int normalizePointCount(int count) {
        return Math.min(Math.max(count / 4, 1), 16) * 4;
    }

    public int getCurveType() {
        return this.curveType;
    }

    public int getPointCount() {
        return this.pointCount;
    }

    @Override
    public EditableItem newInstance(Context context) {
        GuideBase item = new PolygonCurve(context);
        item.copyFrom(this);
        return item;
    }

    @Override
    protected void addBoundsPath(Path path, RectF r) {
        int i3;
        // Smooth curve: it starts at the midpoint of points 0 and 1, and each point is the control
        // of a quadratic ending at the midpoint to its next neighbour, so the outline passes
        // through midpoints and never touches the points themselves.
        if (this.curveType == 2) {
            float startX = (this.points[0].x + this.points[1].x) / 2.0f;
            float startY = (this.points[0].y + this.points[1].y) / 2.0f;
            path.moveTo(startX, startY);
            int i4 = 1;
            while (true) {
                i3 = this.pointCount;
                if (i4 >= i3) {
                    break;
                }
                // The modulo wraps the last point's neighbour to point 0.
                int nextIndex = (i4 + 1) % i3;
                float midX = (this.points[i4].x + this.points[nextIndex].x) / 2.0f;
                float midY = (this.points[i4].y + this.points[nextIndex].y) / 2.0f;
                path.quadTo(this.points[i4].x, this.points[i4].y, midX, midY);
                i4++;
            }
            // Closes the loop with point 0 as control, ending back at the starting midpoint.
            path.quadTo(this.points[0].x, this.points[0].y, startX, startY);
            path.close();
        } else if (this.curveType == 3) {
            int segmentSize = this.pointCount / 4;
            // Four points means one per corner, so the shape is the plain quadrilateral.
            if (segmentSize == 1) {
                path.moveTo(this.points[0].x, this.points[0].y);
                for (int i5 = 1; i5 < this.pointCount; i5++) {
                    path.lineTo(this.points[i5].x, this.points[i5].y);
                }
                path.lineTo(this.points[0].x, this.points[0].y);
                path.close();
            } else if (segmentSize == 2) {
                // Eight points: even indices (the corners) lie on the curve and odd indices (the
                // side middles) are controls, giving four bowed sides; the final quadTo uses point
                // 7 to return to point 0.
                int lastIndex = this.pointCount - 1;
                path.moveTo(this.points[0].x, this.points[0].y);
                for (int i6 = 1; i6 < lastIndex; i6 += 2) {
                    path.quadTo(this.points[i6].x, this.points[i6].y, this.points[i6 + 1].x, this.points[i6 + 1].y);
                }
                path.quadTo(this.points[lastIndex].x, this.points[lastIndex].y, this.points[0].x, this.points[0].y);
                path.close();
            } else {
                // Twelve or more points: each side runs as a line from its corner to the midpoint
                // after it, then smooth quadratics through the interior points, then a straight
                // line into the next corner, so the corners stay sharp.
                path.moveTo(this.points[0].x, this.points[0].y);
                for (int seg = 0; seg < 4; seg++) {
                    int segStart = seg * segmentSize;
                    int segEnd = segStart + segmentSize;
                    int i7 = segStart + 1;
                    path.lineTo((this.points[segStart].x + this.points[i7].x) / 2.0f, (this.points[segStart].y + this.points[i7].y) / 2.0f);
                    int i8 = i7;
                    while (i8 < segEnd) {
                        int nextIndex2 = i8 + 1;
                        // Wraps on the last side so the final midpoint uses corner 0.
                        int wrapped = nextIndex2 % this.pointCount;
                        float midX2 = (this.points[i8].x + this.points[wrapped].x) / 2.0f;
                        float midY2 = (this.points[i8].y + this.points[wrapped].y) / 2.0f;
                        path.quadTo(this.points[i8].x, this.points[i8].y, midX2, midY2);
                        i8 = nextIndex2;
                    }
                    int i9 = segEnd % this.pointCount;
                    path.lineTo(this.points[i9].x, this.points[i9].y);
                }
                path.close();
            }
        } else if (this.curveType == 4) {
            // Straight sides with rounded corners: lines join each side's interior points, then a
            // quadratic with the corner as control runs from the midpoint before the corner to the
            // midpoint after it. With 4 points there are no interior points, and the outline is
            // the four corner curves alone.
            int segmentSize2 = this.pointCount / 4;
            // Starts at the midpoint after corner 0, which is where the loop's last corner curve
            // ends.
            path.moveTo((this.points[0].x + this.points[1].x) / 2.0f, (this.points[0].y + this.points[1].y) / 2.0f);
            for (int seg2 = 0; seg2 < 4; seg2++) {
                int segStart2 = seg2 * segmentSize2;
                int segEnd2 = segStart2 + segmentSize2;
                for (int i10 = segStart2 + 1; i10 < segEnd2; i10++) {
                    path.lineTo(this.points[i10].x, this.points[i10].y);
                }
                int i11 = segEnd2 % this.pointCount;
                path.lineTo((this.points[segEnd2 - 1].x + this.points[i11].x) / 2.0f, (this.points[segEnd2 - 1].y + this.points[i11].y) / 2.0f);
                int i12 = (segEnd2 + 1) % this.pointCount;
                path.quadTo(this.points[i11].x, this.points[i11].y, (this.points[i11].x + this.points[i12].x) / 2.0f, (this.points[i11].y + this.points[i12].y) / 2.0f);
            }
            path.close();
        } else {
            // Join style 0 and any unrecognized value give straight edges through the points in
            // order.
            path.moveTo(this.points[0].x, this.points[0].y);
            for (int i13 = 1; i13 < this.pointCount; i13++) {
                path.lineTo(this.points[i13].x, this.points[i13].y);
            }
            path.lineTo(this.points[0].x, this.points[0].y);
            path.close();
        }
    }


    @Override
    public void setFlipY(boolean flipY) {
        super.setFlipY(flipY);
        updateAnchorIndex();
    }

    @Override 
    protected void onAfterDraw() {
        super.onAfterDraw();
        // Puts back the values copied in onScaleChanged, so a scaled pass leaves the stored points
        // unscaled.
        for (int i = 0; i < this.pointCount; i++) {
            this.points[i].x = this.savedPoints[i].x;
            this.points[i].y = this.savedPoints[i].y;
        }
    }


    @Override
    public boolean finishDragAt(float x, float y, float dx) {
        if (this.selectedIndex != -1) {
            this.selectedIndex = -1;
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void finishDrag() {
        if (this.selectedIndex != -1) {
            this.selectedIndex = -1;
        }
    }


    @Override
    protected void onScaleChanged(float scale) {
        super.onScaleChanged(scale);
        // Each point is copied to savedPoints before it is multiplied, so onAfterDraw can restore
        // it; with scale 2, a point at (10, 5) reads (20, 10) until then.
        for (int i = 0; i < this.pointCount; i++) {
            this.savedPoints[i].x = this.points[i].x;
            this.savedPoints[i].y = this.points[i].y;
            this.points[i].x *= scale;
            this.points[i].y *= scale;
        }
    }

    @Override 
    public void scaleBounds(float scale) {
        // Unlike onScaleChanged, this scaling is kept, so the points follow the bounds without a
        // saved copy.
        super.scaleBounds(scale);
        for (int i = 0; i < this.pointCount; i++) {
            this.points[i].x *= scale;
            this.points[i].y *= scale;
        }
    }

    @Override
    public void onEditEnd() {
        super.onEditEnd();
        // Preference keys are prefixed with getType(). "in" and "semi" both map to 3, and every
        // unlisted value, including the default "all", maps to 2.
        String types = ShapePrefs.getString(getType() + ".CurveType", "all");
        if ("none".equals(types)) {
            this.curveType = 0;
        } else if ("in".equals(types) || "semi".equals(types)) {
            this.curveType = 3;
        } else if ("out".equals(types)) {
            this.curveType = 4;
        } else {
            this.curveType = 2;
        }
        // Points restart at the origin here and are spread over the bounds only by layoutPoints.
        this.pointCount = normalizePointCount(ShapePrefs.getInt(getType() + ".NumberOfPoints", 8));
        this.points = new PointF[this.pointCount];
        this.savedPoints = new PointF[this.pointCount];
        for (int i = 0; i < this.pointCount; i++) {
            this.points[i] = new PointF();
            this.savedPoints[i] = new PointF();
        }
        this.anchorIndex = 0;
    }

    @Override
    public void onEditStart() {
        super.onEditStart();
        // Inverse of the onEditEnd mapping: style 2 and any other value are stored as "all", which
        // reads back as 2.
        String types = this.curveType == 0 ? "none" : this.curveType == 3 ? "in" : this.curveType == 4 ? "out" : "all";
        ShapePrefs.putString(getType() + ".CurveType", types);
        ShapePrefs.putInt(getType() + ".NumberOfPoints", this.pointCount);
    }

    @Override 
    public void onBeforeDraw() {
        super.onBeforeDraw();
        // Re-spreads the points over the current bounds before every draw.
        layoutPoints();
    }

    public void setCurveType(int type) {
        // Not checked against the known styles; addBoundsPath draws unknown values as straight
        // edges.
        this.curveType = type;
    }

    public void setPointCount(int count) {
        int normalized = normalizePointCount(count);
        // The arrays are rebuilt only on a real change, so asking for 9 when the count is already
        // 8 keeps the current points.
        if (normalized != this.pointCount) {
            this.pointCount = normalized;
            this.points = new PointF[this.pointCount];
            this.savedPoints = new PointF[this.pointCount];
            for (int i = 0; i < this.pointCount; i++) {
                this.points[i] = new PointF();
                this.savedPoints[i] = new PointF();
            }
            layoutPoints();
            updateAnchorIndex();
        }
    }

    @Override
    protected void fillPathRect(Path path, RectF r) {
        float left = r.left;
        float top = r.top;
        float w = r.width();
        float h = r.height();
        // Preview outline of four quadratic edges between the rect corners, each with its control
        // 20% in from the middle of that edge, so every side bows inward.
        path.moveTo(left, top);
        path.quadTo(left + (w * 0.5f), top + (h * 0.2f), left + w, top);
        path.quadTo(left + (w * 0.8f), top + (h * 0.5f), left + w, top + h);
        path.quadTo(left + (w * 0.5f), top + (h * 0.8f), left, top + h);
        path.quadTo(left + (w * 0.2f), top + (h * 0.5f), left, top);
        path.close();
    }

    @Override
    protected void readProperties(ParamStore paramStore) {
        super.readProperties(paramStore);
        this.curveType = paramStore.getInt("curveType", this.curveType);
        // Style 1 is read as 3, and anything outside 0, 2, 3 and 4 falls back to 2.
        if (this.curveType == 1) {
            this.curveType = 3;
        }
        if (this.curveType != 0 && this.curveType != 3 && this.curveType != 4 && this.curveType != 2) {
            this.curveType = 2;
        }
        this.pointCount = normalizePointCount(paramStore.getInt("numberOfPoints", this.pointCount));
        this.points = new PointF[this.pointCount];
        this.savedPoints = new PointF[this.pointCount];
        for (int i = 0; i < this.pointCount; i++) {
            this.points[i] = new PointF();
            this.savedPoints[i] = new PointF();
        }
        String packed = paramStore.getString("points", "");
        // Points are stored as x0,y0,x1,y1 and so on. An empty or short list leaves every point at
        // the origin, extra entries are ignored, and a pair that fails to parse leaves only that
        // point at the origin.
        String[] parts = packed.split(",");
        if (parts.length >= this.pointCount * 2) {
            for (int i2 = 0; i2 < this.pointCount; i2++) {
                try {
                    this.points[i2].set(Float.parseFloat(parts[i2 * 2]), Float.parseFloat(parts[(i2 * 2) + 1]));
                } catch (Throwable th) {
                }
            }
        }
        // Recomputes the menu-knob corner, since the point count may have changed.
        updateAnchorIndex();
    }

    @Override
    protected void writeProperties(ParamStore paramStore) {
        super.writeProperties(paramStore);
        paramStore.putInt("curveType", this.curveType);
        paramStore.putInt("numberOfPoints", this.pointCount);
        // Writes the same comma list that readProperties parses, using Java's float-to-string
        // form, which parses back to the identical float.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < this.pointCount; i++) {
            if (i > 0) {
                sb.append(",");
            }
            sb.append(this.points[i].x);
            sb.append(",");
            sb.append(this.points[i].y);
        }
        paramStore.putString("points", sb.toString());
    }

    @Override 
    public void onLayout(int left, int top, int right, int bottom) {
        super.onLayout(left, top, right, bottom);
        // Re-spreads the points over the bounds set by the layout.
        layoutPoints();
    }

    @Override 
    public void onCopiedFrom(GuideBase other) {
        super.onCopiedFrom(other);
        if (other instanceof PolygonCurve) {
            PolygonCurve pc = (PolygonCurve) other;
            this.curveType = pc.curveType;
            this.pointCount = pc.pointCount;
            // Fresh PointF objects are filled by value, so the two shapes never share point
            // objects; savedPoints start at the origin.
            this.points = new PointF[this.pointCount];
            this.savedPoints = new PointF[this.pointCount];
            for (int i = 0; i < this.pointCount; i++) {
                this.points[i] = new PointF();
                this.savedPoints[i] = new PointF();
            }
            for (int i2 = 0; i2 < this.pointCount; i2++) {
                this.points[i2].set(pc.points[i2]);
            }
            this.anchorIndex = pc.anchorIndex;
        }
    }

    @Override 
    protected boolean hasPropertyChanges(ParamStore paramStore) {
        if (super.hasPropertyChanges(paramStore)) {
            return true;
        }
        // The stored count is compared before normalizing, so a stored 10 against a current 8
        // counts as a change.
        if (this.curveType != paramStore.getInt("curveType", this.curveType)) {
            return true;
        }
        if (this.pointCount != paramStore.getInt("numberOfPoints", this.pointCount)) {
            return true;
        }
        String packed = paramStore.getString("points", "");
        String[] parts = packed.split(",");
        // A missing or short list counts as a change, as does an unparsable entry. Floats are
        // compared exactly, which holds because the strings from writeProperties parse back to
        // identical values.
        if (parts.length < this.pointCount * 2) {
            return true;
        }
        for (int i = 0; i < this.pointCount; i++) {
            try {
                if (this.points[i].x != Float.parseFloat(parts[i * 2]) || this.points[i].y != Float.parseFloat(parts[(i * 2) + 1])) {
                    return true;
                }
            } catch (Throwable th) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean drawCustomContent(Canvas canvas, float scale, boolean skipStroke) {
        getSortedBounds(this.tempBounds);
        // The canvas is rotated and mirrored about the scaled bounds centre, so the points are
        // drawn in their unrotated frame.
        float cx = scale * this.tempBounds.centerX();
        float cy = scale * this.tempBounds.centerY();
        float angle = getRotation();
        canvas.rotate(angle, cx, cy);
        int sx = isFlipX() ? -1 : 1;
        int sy = isFlipY() ? -1 : 1;
        if (sx != 1 || sy != 1) {
            canvas.scale(sx, sy, cx, cy);
        }
        // The icon outline is the straight polygon through the points, not the curved outline from
        // addBoundsPath.
        this.outlinePath.reset();
        this.outlinePath.moveTo(this.points[0].x * scale, this.points[0].y * scale);
        for (int i = 1; i < this.pointCount; i++) {
            this.outlinePath.lineTo(this.points[i].x * scale, this.points[i].y * scale);
        }
        this.outlinePath.lineTo(this.points[0].x * scale, this.points[0].y * scale);
        drawIconPath(canvas, this.outlinePath);
        if (skipStroke) {
            return true;
        }
        // Handle flag 1 hides the point knobs, and startDragWithFlags refuses point drags under
        // the same flag.
        if (!hasHandleFlag(1)) {
            for (int i2 = 0; i2 < this.pointCount; i2++) {
                drawKnob(canvas, this.points[i2].x * scale, this.points[i2].y * scale);
            }
        }
        // The menu knob sits diagonally off the anchor corner. Dividing by 1.414 on each axis puts
        // it about knobSize away: radius 10 and gap 4 give a knobSize of 24 and offsets near
        // 16.97. The flip signs keep it outside the box after the canvas is mirrored.
        float knobSize = (scaleKnobRadius(1.0f) * 2.0f) + scaleGap(1.0f);
        float offset = knobSize / 1.414f;
        float px = isFlipX() ? -offset : offset;
        float py = isFlipY() ? -offset : offset;
        drawMenuKnob(canvas, (this.points[this.anchorIndex].x * scale) - px, (this.points[this.anchorIndex].y * scale) - py);
        return true;
    }

    @Override
    public void setFlipX(boolean flipX) {
        super.setFlipX(flipX);
        updateAnchorIndex();
    }

    @Override
    public void getRotatedBounds(RectF r) {
        // Without rotation the sorted bounds are returned as they are; otherwise
        // computeRotatedBounds fits a box to the points rotated about the centre.
        getSortedBounds(r);
        float angle = getRotation();
        if (angle != 0.0f) {
            computeRotatedBounds(this.points, r.centerX(), r.centerY(), angle, isFlipX(), isFlipY(), r);
        }
    }

    @Override
    public void offsetBy(float dx, float dy) {
        super.offsetBy(dx, dy);
        // The points move with the bounds, so they keep their place in the shape.
        for (int i = 0; i < this.pointCount; i++) {
            this.points[i].set(this.points[i].x + dx, this.points[i].y + dy);
        }
    }

    @Override 
    public boolean dragTo(float scale, float x, float y) {
        // The new touch and the previous touch are both taken into the shape's unrotated,
        // unmirrored frame about the current centre, so the delta is measured along the shape's
        // own axes.
        getSortedBounds(this.tempBounds);
        float cx = this.tempBounds.centerX();
        float cy = this.tempBounds.centerY();
        float angle = getRotation();
        rotatePoint(x, y, cx, cy, -angle, this.tempPoint);
        mirrorPoint(cx, cy, this.tempPoint);
        float px = this.tempPoint.x;
        float py = this.tempPoint.y;
        if (this.selectedIndex == -1) {
            return false;
        }
        rotatePoint(this.touchPoint.x, this.touchPoint.y, cx, cy, -angle, this.tempPoint);
        mirrorPoint(cx, cy, this.tempPoint);
        float dx = px - this.tempPoint.x;
        float dyNorm = py - this.tempPoint.y;
        int i;
        // A whole-shape drag moves every point from its snapshot; otherwise only the selected
        // point moves.
        if (this.selectedIndex == 10000) {
            for (i = 0; i < this.pointCount; i++) {
                this.points[i].set(this.savedPoints[i].x + dx, this.savedPoints[i].y + dyNorm);
            }
        } else {
            this.points[this.selectedIndex].set(this.savedPoints[this.selectedIndex].x + dx, this.savedPoints[this.selectedIndex].y + dyNorm);
        }
        // Fits a new axis-aligned box around the moved points in the local frame.
        float minX = this.points[0].x;
        float maxX = this.points[0].x;
        float minY = this.points[0].y;
        float maxY = this.points[0].y;
        for (i = 1; i < this.pointCount; i++) {
            if (this.points[i].x < minX) {
                minX = this.points[i].x;
            } else if (this.points[i].x > maxX) {
                maxX = this.points[i].x;
            }
            if (this.points[i].y < minY) {
                minY = this.points[i].y;
            } else if (this.points[i].y > maxY) {
                maxY = this.points[i].y;
            }
        }
        this.tempBounds.left = minX;
        this.tempBounds.top = minY;
        this.tempBounds.right = maxX;
        this.tempBounds.bottom = maxY;
        // The new box centre is mirrored and rotated back to the screen about the old centre, and
        // the box and points shift by the difference, so rotating about the new centre draws the
        // shape where it was. With no rotation or flip the shift is zero: a whole drag from (50,
        // 50) to (60, 55) on a 0..100 box gives bounds 10..110 by 5..105.
        this.tempPoint.set(this.tempBounds.centerX(), this.tempBounds.centerY());
        mirrorPoint(cx, cy, this.tempPoint);
        rotatePoint(this.tempPoint.x, this.tempPoint.y, cx, cy, angle, this.tempPoint);
        float boundsCx = this.tempPoint.x - this.tempBounds.centerX();
        float boundsCy = this.tempPoint.y - this.tempBounds.centerY();
        this.tempBounds.offset(boundsCx, boundsCy);
        setBounds(this.tempBounds.left, this.tempBounds.top, this.tempBounds.right, this.tempBounds.bottom);
        for (i = 0; i < this.pointCount; i++) {
            this.points[i].x += boundsCx;
            this.points[i].y += boundsCy;
        }
        // The current touch and points become the base for the next dragTo, so the same movement
        // is not applied twice.
        this.touchPoint.x = x;
        this.touchPoint.y = y;
        if (this.selectedIndex == 10000) {
            for (i = 0; i < this.pointCount; i++) {
                this.savedPoints[i].x = this.points[i].x;
                this.savedPoints[i].y = this.points[i].y;
            }
        } else {
            this.savedPoints[this.selectedIndex].x = this.points[this.selectedIndex].x;
            this.savedPoints[this.selectedIndex].y = this.points[this.selectedIndex].y;
        }
        // Snapping runs only for whole-shape moves, and only when the host has snapping on.
        if (this.selectedIndex == 10000) {
            SnapGuides host = getHost();
            if (host != null && host.hasSnapping()) {
                host.computeSnap(this, scale, null);
            }
        }
        return true;
    }

    private void mirrorPoint(float cx, float cy, PointF p) {
        // Reflects across the centre lines: with cx 50, x 30 becomes 70, and a second call undoes
        // the first.
        if (isFlipX()) {
            p.x = (cx * 2.0f) - p.x;
        }
        if (isFlipY()) {
            p.y = (cy * 2.0f) - p.y;
        }
    }

    @Override 
    public boolean containsPoint(float scale, float x, float y) {
        // Hit-testing uses the straight polygon of the points, after the touch is mapped into the
        // local frame around the bounds centre.
        copyBoundsTo(this.tempBounds);
        float cx = this.tempBounds.centerX();
        float cy = this.tempBounds.centerY();
        rotatePoint(x, y, cx, cy, -getRotation(), this.tempPoint);
        mirrorPoint(cx, cy, this.tempPoint);
        return PolygonHitTest.contains(this.tempPoint.x, this.tempPoint.y, this.points);
    }

    @Override
    public boolean startDragWithFlags(float scale, float x, float y, float mx, float my, int flags) {
        getSortedBounds(this.tempBounds);
        float cx = this.tempBounds.centerX();
        float cy = this.tempBounds.centerY();
        float angle = getRotation();
        this.touchPoint.set(x, y);
        rotatePoint(x, y, cx, cy, -angle, this.tempPoint);
        mirrorPoint(cx, cy, this.tempPoint);
        float px = this.tempPoint.x;
        float py = this.tempPoint.y;
        this.selectedIndex = -1;
        float knobRadius = scaleKnobRadius(scale);
        float knobGap = scaleGap(scale);
        // Flag bit 1 enables knob hits. The menu knob is checked first, at the same offset
        // drawCustomContent uses, then the point knobs as squares of half-width knobRadius, and
        // the first matching point wins.
        if ((flags & 1) != 0) {
            float knobSize = (knobRadius * 2.0f) + knobGap;
            float offset = knobSize / 1.414f;
            float kx = isFlipX() ? -offset : offset;
            float ky = isFlipY() ? -offset : offset;
            if (Math.abs((this.points[this.anchorIndex].x - kx) - px) < knobRadius && Math.abs((this.points[this.anchorIndex].y - ky) - py) < knobRadius) {
                getRotatedBounds(this.tempBounds);
                // A menu-knob hit reports "ObjectMenu" at a position built from the rotated
                // bounds' centre x and bottom and the mx, my offsets, and selects nothing.
                notifyEdit((this.tempBounds.centerX() - (x - (mx / scale))) * scale, (this.tempBounds.bottom - (y - (my / scale))) * scale, "ObjectMenu");
                return true;
            }
            for (int i = 0; i < this.pointCount; i++) {
                if (Math.abs(this.points[i].x - px) < knobRadius && Math.abs(this.points[i].y - py) < knobRadius) {
                    this.selectedIndex = i;
                    break;
                }
            }
            if (hasHandleFlag(1)) {
                this.selectedIndex = -1;
            }
        }
        // Flag bit 2 grabs the whole shape when no knob was hit and the local touch lies inside
        // the point polygon.
        if ((flags & 2) != 0 && this.selectedIndex == -1 && PolygonHitTest.contains(px, py, this.points)) {
            this.selectedIndex = 10000;
        }
        // The snapshot taken here is what dragTo adds the touch delta to.
        if (this.selectedIndex != -1) {
            if (this.selectedIndex == 10000) {
                for (int i2 = 0; i2 < this.pointCount; i2++) {
                    this.savedPoints[i2].set(this.points[i2]);
                }
            } else {
                this.savedPoints[this.selectedIndex].set(this.points[this.selectedIndex]);
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean canTransform() {
        return false;
    }

    @Override 
    public boolean isAspectRatioLocked() {
        return false;
    }

    @Override 
    public float getContentWidth() {
        return 1.0f;
    }

    @Override
    public String getType() {
        // Also the prefix of this shape's preference keys.
        return "PolygonCurve";
    }
}
