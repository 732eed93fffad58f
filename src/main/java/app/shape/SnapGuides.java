/*
 * Snaps a moved or resized item to nearby rectangles and draws guide lines for the snap.
 * Subclasses implement applyOffset and applyZoom, which pass candidate rectangles or points to
 * snapRect and snapToRect. considerCandidate keeps the closest candidate for each axis in xSnap
 * and ySnap. snapMove and computeSnap reset both results, run the hook with an 8dp threshold
 * divided by the view scale, and then apply the winning deltas. computeSnap and disableSnaps turn
 * the results into at most ten GuideLine entries for draw, and parseFlags sets which kinds of
 * snapping run.
 */
package app.shape;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import app.language.LocaleManager;
import cook.myphoto.editor.R;

public abstract class SnapGuides {
    private final Path dashedPath = new Path();
    private final Path solidPath = new Path();
    private final Paint dashedPaint;
    private final Paint solidPaint;
    /**
     * Snap distance in screen pixels. It is divided by scale before use, so it spans the same
     * distance on screen at any zoom.
     */
    private final float threshold;
    private boolean snapEdges;
    private boolean snapCenters;
    /**
     * Number of valid entries at the front of lines; draw renders only these, and 0 hides all
     * guides.
     */
    private int lineCount;
    private final int frameColor;
    private final int outlineColor;
    private final int innerWidth;
    private final int outerWidth;
    /**
     * Best horizontal candidate of the current pass; ySnap is the vertical counterpart.
     */
    private SnapResult xSnap;
    private SnapResult ySnap;
    /**
     * Ten slots, because each axis adds at most five lines (two edges, a center and two crossing
     * sides), so buildGuides cannot run past the end.
     */
    private GuideLine[] lines;

    private void buildGuides() {
        // When both axes snapped to the same rectangle, each axis skips the plain dashed sides
        // that the other axis already draws with its own snap styles.
        boolean bothSame = false;
        this.lineCount = 0;
        if (this.xSnap.found) {
            RectF xb = this.xSnap.bounds;
            if (this.ySnap.found) {
                RectF yb = this.ySnap.bounds;
                bothSame = xb.left == yb.left && xb.top == yb.top && xb.right == yb.right && xb.bottom == yb.bottom;
            }
            // The edge that was snapped to (left for type -1, right for 1) gets style 1 and draws
            // solid; the other edge stays dashed.
            this.lines[this.lineCount++].set(xb.left, xb.top, xb.left, xb.bottom, this.xSnap.snapType < 0 ? 1 : 0);
            this.lines[this.lineCount++].set(xb.right, xb.top, xb.right, xb.bottom, this.xSnap.snapType > 0 ? 1 : 0);
            // A center snap adds a solid center line (style 2), and both edges stay dashed.
            if (this.xSnap.snapType == 0) {
                float centerX = (xb.left + xb.right) / 2.0f;
                this.lines[this.lineCount++].set(centerX, xb.top, centerX, xb.bottom, 2);
            }
            // Top and bottom sides finish the target's outline.
            if (!bothSame) {
                this.lines[this.lineCount++].set(xb.left, xb.top, xb.right, xb.top, 0);
                this.lines[this.lineCount++].set(xb.left, xb.bottom, xb.right, xb.bottom, 0);
            }
        }
        if (this.ySnap.found) {
            RectF yb = this.ySnap.bounds;
            this.lines[this.lineCount++].set(yb.left, yb.top, yb.right, yb.top, this.ySnap.snapType < 0 ? 1 : 0);
            this.lines[this.lineCount++].set(yb.left, yb.bottom, yb.right, yb.bottom, this.ySnap.snapType > 0 ? 1 : 0);
            if (this.ySnap.snapType == 0) {
                float centerY = (yb.top + yb.bottom) / 2.0f;
                this.lines[this.lineCount++].set(yb.left, centerY, yb.right, centerY, 2);
            }
            // Left and right sides were already drawn, with snap styles, by the x block when the
            // rectangles match.
            if (!bothSame) {
                this.lines[this.lineCount++].set(yb.left, yb.top, yb.left, yb.bottom, 0);
                this.lines[this.lineCount++].set(yb.right, yb.top, yb.right, yb.bottom, 0);
            }
        }
    }

    public SnapGuides(Context context) {
        this.lineCount = 0;
        this.xSnap = new SnapResult();
        this.ySnap = new SnapResult();
        this.lines = new GuideLine[]{new GuideLine(), new GuideLine(), new GuideLine(), new GuideLine(), new GuideLine(), new GuideLine(), new GuideLine(), new GuideLine(), new GuideLine(), new GuideLine()};
        this.threshold = LocaleManager.dpToPx(context, 8);
        this.frameColor = LocaleManager.resolveColor(context, R.color.guide_in);
        this.outlineColor = LocaleManager.resolveColor(context, cook.myphoto.editor.R.color.guide_out);
        this.innerWidth = LocaleManager.getDensityBucket(context);
        this.outerWidth = LocaleManager.getDensityIconSize(context);
        Paint dashPaint = new Paint();
        dashPaint.setAntiAlias(true);
        dashPaint.setDither(false);
        dashPaint.setFilterBitmap(true);
        // draw sets color and width before every stroke, so only style, cap, join and dash matter
        // here.
        dashPaint.setColor(-1);
        dashPaint.setStyle(Paint.Style.STROKE);
        dashPaint.setStrokeJoin(Paint.Join.ROUND);
        dashPaint.setStrokeCap(Paint.Cap.ROUND);
        dashPaint.setStrokeWidth(0.0f);
        // Dashes and gaps are each 6dp long.
        int dashSize = LocaleManager.dpToPx(context, 6);
        dashPaint.setPathEffect(new DashPathEffect(new float[]{dashSize, dashSize}, 0.0f));
        this.dashedPaint = dashPaint;
        Paint linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setDither(false);
        linePaint.setFilterBitmap(true);
        linePaint.setColor(-1);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeJoin(Paint.Join.ROUND);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        linePaint.setStrokeWidth(0.0f);
        this.solidPaint = linePaint;
    }

    /**
     * Runs between the reset of both results and their use in snapMove. Only candidates passed to
     * snapRect or snapToRect during this call can produce a snap.
     */
    protected abstract void applyOffset(EditableItem editableItem, PointF pointF, float f);

    protected abstract void applyZoom(EditableItem editableItem, float f);

    public final boolean hasSnapping() {
        return this.snapEdges || this.snapCenters;
    }

    /**
     * Takes a comma-separated list in which only the exact tokens "edge" and "center" count; other
     * tokens are ignored, and null turns both off.
     */
    public final void parseFlags(String flags) {
        this.snapEdges = false;
        this.snapCenters = false;
        if (flags != null) {
            String[] parts = flags.split(",");
            for (String p : parts) {
                if (p.equals("edge")) {
                    this.snapEdges = true;
                } else if (p.equals("center")) {
                    this.snapCenters = true;
                }
            }
        }
    }

    /**
     * Each enabled flag is written with a trailing comma, for example "edge,center,". String.split
     * drops trailing empty pieces, so parseFlags reads the result back unchanged.
     */
    public final String serializeFlags() {
        String flags = "";
        if (this.snapEdges) {
            flags = "" + "edge,";
        }
        if (this.snapCenters) {
            return flags + "center,";
        }
        return flags;
    }

    /**
     * Clears guides and both results, lets applyOffset collect candidates, and shifts refEdge by
     * the delta on each axis that snapped. It builds no guide lines, so draw shows nothing
     * afterward. Returns true if either axis snapped.
     */
    public final boolean snapMove(EditableItem shape, float scale, PointF refEdge) {
        boolean result = false;
        this.lineCount = 0;
        this.xSnap.reset();
        this.ySnap.reset();
        applyOffset(shape, refEdge, this.threshold / scale);
        if (this.xSnap.found) {
            refEdge.x += this.xSnap.delta;
            result = true;
        }
        if (this.ySnap.found) {
            refEdge.y += this.ySnap.delta;
            return true;
        }
        return result;
    }

    /**
     * Takes the candidate only if it is within thresh and strictly closer than the current best,
     * so on a tie the first one tried wins. delta is the shift that moves fixed onto target.
     * Example: moving left edge at 103, target left at 100 and thresh 4 give delta -3, distance 3
     * and snapType -1.
     */
    private void considerCandidate(SnapResult best, float target, float fixed, float thresh, RectF bb, int snapType) {
        float delta = target - fixed;
        float dist = Math.abs(delta);
        if (dist < thresh && (!best.found || dist < best.distance)) {
            best.found = true;
            best.distance = dist;
            best.delta = delta;
            best.target = target;
            if (bb != null) {
                best.bounds.set(bb);
            } else {
                // With no bounds, the guide rectangle is zeroed.
                best.bounds.set(0.0f, 0.0f, 0.0f, 0.0f);
            }
            best.snapType = snapType;
        }
    }

    /**
     * For edges, tries both moving edges against both target edges on each axis, eight pairs in
     * all; for centers, the two center lines. snapType records which target line won: -1 for
     * left/top, 1 for right/bottom, 0 for center.
     */
    protected final void snapRect(RectF movingRect, RectF targetRect, float maxDistance) {
        if (this.snapEdges) {
            considerCandidate(this.xSnap, targetRect.left, movingRect.left, maxDistance, targetRect, -1);
            considerCandidate(this.xSnap, targetRect.right, movingRect.left, maxDistance, targetRect, 1);
            considerCandidate(this.xSnap, targetRect.left, movingRect.right, maxDistance, targetRect, -1);
            considerCandidate(this.xSnap, targetRect.right, movingRect.right, maxDistance, targetRect, 1);
            considerCandidate(this.ySnap, targetRect.top, movingRect.top, maxDistance, targetRect, -1);
            considerCandidate(this.ySnap, targetRect.bottom, movingRect.top, maxDistance, targetRect, 1);
            considerCandidate(this.ySnap, targetRect.top, movingRect.bottom, maxDistance, targetRect, -1);
            considerCandidate(this.ySnap, targetRect.bottom, movingRect.bottom, maxDistance, targetRect, 1);
        }
        if (this.snapCenters) {
            considerCandidate(this.xSnap, targetRect.centerX(), movingRect.centerX(), maxDistance, targetRect, 0);
            considerCandidate(this.ySnap, targetRect.centerY(), movingRect.centerY(), maxDistance, targetRect, 0);
        }
    }

    /**
     * Snaps a single point to the four edges of bb. It runs whatever the flags are and never tries
     * centers.
     */
    protected final void snapToRect(float viewX, float viewY, RectF bb, float maxDistance) {
        considerCandidate(this.xSnap, bb.left, viewX, maxDistance, bb, -1);
        considerCandidate(this.xSnap, bb.right, viewX, maxDistance, bb, 1);
        considerCandidate(this.ySnap, bb.top, viewY, maxDistance, bb, -1);
        considerCandidate(this.ySnap, bb.bottom, viewY, maxDistance, bb, 1);
    }

    /**
     * Unlike snapMove, this moves the shape itself by the deltas (0 on an axis without a snap),
     * reports them through refEdge when one is given, and builds the guide lines.
     */
    public final boolean computeSnap(EditableItem shape, float scale, PointF refEdge) {
        boolean moved = false;
        this.lineCount = 0;
        this.xSnap.reset();
        this.ySnap.reset();
        applyZoom(shape, this.threshold / scale);
        float dx = 0.0f;
        float dy = 0.0f;
        if (this.xSnap.found) {
            dx = this.xSnap.delta;
            moved = true;
        }
        if (this.ySnap.found) {
            dy = this.ySnap.delta;
            moved = true;
        }
        buildGuides();
        if (refEdge != null) {
            refEdge.set(dx, dy);
        }
        shape.offsetBy(dx, dy);
        return moved;
    }

    /**
     * Drops the snap on each axis that is not kept and rebuilds the guides from what is left. The
     * result is always true.
     */
    public final boolean disableSnaps(EditableItem shape, boolean keepX, boolean keepY) {
        if (!keepX) {
            this.xSnap.found = false;
        }
        if (!keepY) {
            this.ySnap.found = false;
        }
        buildGuides();
        return true;
    }

    /**
     * Only hides the guides; the snap results stay until the next pass resets them.
     */
    public final void reset() {
        this.lineCount = 0;
    }

    public final void draw(Canvas canvas, float scale, float offsetX, float offsetY) {
        if (this.lineCount > 0) {
            canvas.save();
            // Guide coordinates are in content units; they are multiplied by scale, and the canvas
            // is shifted by the offset times scale.
            canvas.translate(offsetX * scale, offsetY * scale);
            this.dashedPath.reset();
            this.solidPath.reset();
            // Style 0 lines go into the dashed path and styles 1 and 2 into the solid one, so each
            // path needs a fixed number of draw calls however many lines there are.
            for (int i = 0; i < this.lineCount; i++) {
                GuideLine line = this.lines[i];
                float x0 = line.startX * scale;
                float y0 = line.startY * scale;
                float x1 = line.endX * scale;
                float y1 = line.endY * scale;
                if (line.style >= 1) {
                    this.solidPath.moveTo(x0, y0);
                    this.solidPath.lineTo(x1, y1);
                } else {
                    this.dashedPath.moveTo(x0, y0);
                    this.dashedPath.lineTo(x1, y1);
                }
            }
            // Each path is stroked twice: first in the outline color at outerWidth, then in the
            // frame color at innerWidth, with the second stroke painted over the first.
            this.dashedPaint.setColor(this.outlineColor);
            this.dashedPaint.setStrokeWidth((float) this.outerWidth);
            canvas.drawPath(this.dashedPath, this.dashedPaint);
            this.dashedPaint.setColor(this.frameColor);
            this.dashedPaint.setStrokeWidth((float) this.innerWidth);
            canvas.drawPath(this.dashedPath, this.dashedPaint);
            this.solidPaint.setColor(this.outlineColor);
            this.solidPaint.setStrokeWidth((float) this.outerWidth);
            canvas.drawPath(this.solidPath, this.solidPaint);
            this.solidPaint.setColor(this.frameColor);
            this.solidPaint.setStrokeWidth((float) this.innerWidth);
            canvas.drawPath(this.solidPath, this.solidPaint);
            canvas.restore();
        }
    }

    private static class GuideLine {
        // 0 draws dashed, 1 (snapped edge) and 2 (center) draw solid
        public int style = 0;
        public float endX = 0.0f;
        public float endY = 0.0f;
        public float startX = 0.0f;
        public float startY = 0.0f;

        public GuideLine() {
        }

        public void set(float x0, float y0, float x1, float y1, int style) {
            this.startX = x0;
            this.startY = y0;
            this.endX = x1;
            this.endY = y1;
            this.style = style;
        }
    }

    /**
     * Best match for one axis. distance is the absolute gap, delta the signed shift to apply,
     * bounds the target rectangle used for guides and snapType the kind of line that won.
     */
    private static class SnapResult {
        public boolean found;
        public float distance;
        public float delta;
        public float target;
        public int snapType;
        public RectF bounds = new RectF();

        public SnapResult() {
            reset();
        }

        public void reset() {
            this.found = false;
            this.distance = 0.0f;
            this.delta = 0.0f;
            this.target = 0.0f;
            this.bounds.set(0.0f, 0.0f, 0.0f, 0.0f);
            this.snapType = 0;
        }
    }
}
