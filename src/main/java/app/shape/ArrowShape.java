/*
 * Builds an arrow outline: a head plus a shaft that tapers toward the tail, optionally dashed and
 * with round or square dash ends. It is drawn along a horizontal line as long as the box diagonal
 * and then mapped onto the box by computeLineMatrix. Tail thickness is a 0..100 percentage that is
 * read from and saved to ShapePrefs around editing and kept in the ParamStore.
 */
package app.shape;

import android.content.Context;
import android.graphics.Path;
import android.graphics.RectF;

public class ArrowShape extends LineShapeBase {
    /**
     * Percentage of the shaft half-width that remains at the tail end; 0 tapers to a point.
     */
    private int tailThickness;
    /**
     * Reused for each arc, so no rectangle is allocated per path segment.
     */
    private RectF rTmp = new RectF();

    public ArrowShape(Context context) {
        super(context);
        // Loads the saved tail thickness preference so a new arrow starts with it.
        onEditEnd();
    }

    /**
     * Thickness is four times the unit delta, and delta is the smaller of diagonal/8 and
     * getLineThickness(). For example, a 60x80 box has diagonal 100, so delta is 12.5; with a min size
     * of 10, delta becomes 10 and the thickness is 40.
     */
    @Override
    protected float getThickness() {
        float w = getWidth();
        float h = getHeight();
        float rectDiag = (float) Math.sqrt(w * w + h * h);
        float minSize = getLineThickness();
        float deltaSize = rectDiag / 8;
        if (deltaSize > minSize) deltaSize = minSize;
        return deltaSize * 4;
    }

    public int getTailThickness() {
        return tailThickness;
    }

    @Override
    public EditableItem newInstance(Context context) {
        ShapeLayer item = new ArrowShape(context);
        item.copyStateFrom(this);
        return item;
    }

    @Override
    protected void addBoundsPath(Path path, RectF rect) {
        // Delta is the same unit as in getThickness. For a diagonal of 100 with line thickness at
        // least 12.5, delta is 12.5: head length dx 56.25, head half-width dy 25, shaft half-width
        // dh 6.25, and the neck lies 46.875 behind the tip.
        float diag = (float) Math.sqrt(rect.width() * rect.width() + rect.height() * rect.height());
        float margin = getLineThickness();
        float delta = diag / 8;
        if (delta > margin)
            delta = margin;

        float diag2 = diag / 2;
        float cx = rect.centerX();
        float cy = rect.centerY();
        // Here r is the tail end (center minus half the diagonal) and l is the tip.
        float r = cx - diag2;
        float l = cx + diag2;

        float dx = delta * 4.5f;
        float dy = delta * 2;
        float dh = delta * 0.5f;

        // Half-width at the tail, e.g. 6.25 * 10 / 100 = 0.625 with the default thickness of 10.
        float dt = dh * tailThickness / 100;

        float x = l - delta * 3.75f;

        boolean reversed = isLineCapRound();
        DashPattern dash = getLinePattern2();
        dash.setDash(delta, getLinePattern(), getLinePatternInterval());

        float[] intervals = dash.getIntervals();

        // With round caps the tail end moves inward by dt, so the final semicircle of radius dt
        // ends exactly at the original tail.
        if (reversed) {
            r += dt;
        }

        float tail = r;
        // Half-width lost per unit of length from the neck toward the tail; half-width at any
        // point p is dh - (x - p) * s, which equals dt at the tail.
        float s = (dh - dt) / (x - tail);
        float arcLeft;
        // The first dash runs back from the neck by the first interval; with no pattern, or a dash
        // longer than the shaft, the outline runs all the way to the tail.
        if (intervals == null || (arcLeft = x - intervals[0]) < tail) {
            arcLeft = tail;
        }

        path.moveTo(l, cy);
        path.lineTo(l - dx, cy + dy);
        path.lineTo(x, cy + dh);
        if (reversed) {
            float dr = dh - (x - arcLeft) * s;
            path.lineTo(arcLeft, cy + dr);
            rTmp.set(arcLeft - dr, cy - dr, arcLeft + dr, cy + dr);
            path.arcTo(rTmp, 90, 180);
        } else {
            // Square ends stretch the dash by dh, clamped so they never pass the tail.
            r = arcLeft - dh;
            if (r < tail)
                r = tail;
            float dr = dh - (x - r) * s;
            path.lineTo(r, cy + dr);
            path.lineTo(r, cy - dr);
        }
        path.lineTo(x, cy - dh);
        path.lineTo(l - dx, cy - dy);
        path.close();

        // remaining dash segments of the tail
        if (intervals != null) {
            // Intervals alternate gap and dash from index 1 and wrap with modulo, so a pattern of
            // any length repeats; the loop stops once a gap would start behind the tail.
            for (int i = 1; ; ) {
                float tmp = arcLeft - intervals[i++];
                if (tmp < tail)
                    break;
                i %= intervals.length;
                arcLeft = tmp - intervals[i++];
                if (arcLeft < tail) {
                    arcLeft = tail;
                }
                i %= intervals.length;
                // Round mode closes each dash as a capsule with a semicircle at both ends, sized
                // to the tapered half-width at each point.
                if (reversed) {
                    float dc = dh - (x - tmp) * s;
                    float t = cy - dc;
                    path.moveTo(tmp, t);
                    rTmp.set(tmp - dc, t, tmp + dc, cy + dc);
                    path.arcTo(rTmp, -90, 180);

                    float dr = dh - (x - arcLeft) * s;
                    float b = cy + dr;
                    path.lineTo(arcLeft, b);
                    rTmp.set(arcLeft - dr, cy - dr, arcLeft + dr, b);
                    path.arcTo(rTmp, 90, 180);
                    path.close();
                } else {
                    // Square mode widens each dash by dh on both sides, using the tapered
                    // half-width at each edge.
                    float right = tmp + dh;
                    float dk = dh - (x - right) * s;
                    path.moveTo(right, cy - dk);
                    path.lineTo(right, cy + dk);
                    float left = arcLeft - dh;
                    if (left < tail)
                        left = tail;
                    float dl = dh - (x - left) * s;
                    path.lineTo(left, cy + dl);
                    path.lineTo(left, cy - dl);
                    path.close();
                }
            }
        }

        // The path is built in a frame centred on the box and then rotated and positioned along
        // the box's line.
        path.transform(computeLineMatrix(rect.left, rect.top, rect.right, rect.bottom));
    }

    @Override
    protected void readProperties(ParamStore properties) {
        super.readProperties(properties);
        tailThickness = properties.getInt("tailThickness", tailThickness);
        // Passes the stored value through the setter so it is clamped to 0..100.
        setTailThickness(tailThickness);
    }

    @Override
    protected void writeProperties(ParamStore properties) {
        super.writeProperties(properties);
        properties.putInt("tailThickness", tailThickness);
    }

    @Override
    public void onEditEnd() {
        super.onEditEnd();
        // Defaults to 10 when no preference is saved; the key is prefixed with the type, e.g.
        // "Arrow.TailThickness".
        tailThickness = ShapePrefs.getInt(getType() + ".TailThickness", 10);
        tailThickness = Math.max(0, tailThickness);
        tailThickness = Math.min(100, tailThickness);
    }

    @Override
    public void onEditStart() {
        super.onEditStart();
        // Saves the current thickness as the default that later arrows pick up in onEditEnd.
        ShapePrefs.putInt(getType() + ".TailThickness", tailThickness);
    }

    public void setTailThickness(int tailThickness) {
        this.tailThickness = Math.max(0, tailThickness);
        this.tailThickness = Math.min(100, this.tailThickness);
    }

    @Override
    protected void fillPathRect(Path path, RectF rect) {
        // Simple glyph: a line across the middle with two head strokes back to the horizontal
        // midpoint, each a third of the height off centre.
        float l = rect.left;
        float r = rect.right;
        float cy = rect.centerY();
        float w2 = rect.width() / 2;
        float h3 = rect.height() / 3;
        path.moveTo(l, cy);
        path.lineTo(r, cy);
        float x = r - w2;
        path.lineTo(x, cy - h3);
        path.lineTo(r, cy);
        path.lineTo(x, cy + h3);
    }

    @Override
    public void onCopiedFrom(ShapeLayer source) {
        super.onCopiedFrom(source);
        if (source instanceof ArrowShape) {
            tailThickness = ((ArrowShape) source).tailThickness;
        }
    }

    @Override
    protected boolean hasPropertyChanges(ParamStore properties) {
        return super.hasPropertyChanges(properties)
                || tailThickness != properties.getInt("tailThickness", tailThickness);
    }

    @Override
    public String getType() {
        return "Arrow";
    }
}
