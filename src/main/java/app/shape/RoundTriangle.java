/*
 * Builds a triangle shape whose three corners can be rounded by a roundness value from 0 to 100.
 * addBoundsPath draws the outline: straight edges when roundness is 0, otherwise each corner
 * becomes an arc of a shrunken copy of the incircle. Roundness is stored under the "round" key by
 * readProperties and writeProperties. onEditStart puts it into the state map as "<type>.Round",
 * and onEditEnd reads it back clamped. onCopiedFrom carries it between instances.
 */
package app.shape;

import android.content.Context;
import android.graphics.Path;
import android.graphics.RectF;

public class RoundTriangle extends MenuShape {
    /**
     * Kept in 0..100 by setRoundness and onEditEnd; 0 means sharp corners.
     */
    private int roundness = 0;
    /**
     * Scratch rectangle reused for all three corner arcs; it is set right before each arcTo, so no
     * bounds carry over from one corner to the next.
     */
    private RectF arcBounds = new RectF();

    public RoundTriangle(Context context) {
        super(context);
    }

    @Override
    public String getType() {
        return "Triangle";
    }

    @Override
    protected boolean isAnchorTop() {
        // The result is isMirroredY XOR isFlipY, so the anchor is on top when exactly one of the
        // two is set.
        boolean flipped = isMirroredY();
        if (isFlipY()) {
            return !flipped;
        }
        return flipped;
    }

    public int getRoundness() {
        return this.roundness;
    }

    @Override
    public EditableItem newInstance(Context context) {
        ShapeLayer shape = new RoundTriangle(context);
        shape.copyFrom(this);
        return shape;
    }

    @Override
    protected void addBoundsPath(Path p, RectF rect) {
        float cx = rect.centerX();
        // Zero roundness takes the plain path, so the incircle math below never runs with a zero
        // arc radius.
        if (this.roundness <= 0) {
            p.moveTo(cx, rect.top);
            p.lineTo(rect.right, rect.bottom);
            p.lineTo(rect.left, rect.bottom);
            p.lineTo(cx, rect.top);
            p.close();
            return;
        }
        // Corners: A at the top center, B at the bottom right, C at the bottom left
        float ptAx = cx;
        float ptAy = rect.top;
        float ptBx = rect.right;
        float ptBy = rect.bottom;
        float ptCx = rect.left;
        float ptCy = rect.bottom;
        float abX = ptAx - ptBx;
        float abY = ptAy - ptBy;
        float dAB = (float) Math.sqrt(abX * abX + abY * abY);
        float bcX = ptBx - ptCx;
        float bcY = ptBy - ptCy;
        float dBC = (float) Math.sqrt(bcX * bcX + bcY * bcY);
        float caX = ptCx - ptAx;
        float caY = ptCy - ptAy;
        float dCA = (float) Math.sqrt(caX * caX + caY * caY);
        // hs is the semiperimeter. Worked example for a 100x100 rect: A=(50,0), B=(100,100) and
        // C=(0,100) give AB=CA≈111.8, BC=100 and hs≈161.8.
        float hs = (dBC + dAB + dCA) / 2.0f;
        // Tangent lengths of the incircle from each corner
        float tanA = hs - dBC;
        float tanC = hs - dAB;
        float tanB = hs - dCA;
        // Heron's formula gives the incircle radius r = sqrt((s-a)(s-b)(s-c)/s). In the example
        // tanA≈61.8 and tanB=tanC=50, so r≈30.9 and the incenter sits at y≈69.1.
        float inRadius = (float) Math.sqrt(tanA * tanC * tanB / hs);
        // Incircle touch points on AB (seen from B), BC (seen from C) and CA (seen from A)
        float touchABx = ptBx - (ptBx - ptAx) * tanB / dAB;
        float touchABy = ptBy - (ptBy - ptAy) * tanB / dAB;
        float touchBCx = ptCx - (ptCx - ptBx) * tanC / dBC;
        float touchBCy = ptCy - (ptCy - ptBy) * tanC / dBC;
        float acX = ptAx - ptCx;
        float touchCAx = ptAx - acX * tanA / dCA;
        // The triangle is isosceles, so the incenter lies on the vertical through A and only its y
        // is needed; this is why A's circle center keeps x = ptAx.
        float inCenterY = rect.bottom - inRadius;
        float touchCAy = ptAy - (ptAy - ptCy) * tanA / dCA;
        // Each arc sweeps twice atan(tangent/r), turned from radians into degrees. That equals 180
        // minus the corner's interior angle, so the three spans add up to 360; in the example
        // spanA≈126.9 and spanB=spanC≈116.6. A's start of 270−halfA centers its arc on straight
        // up.
        float halfA = (float) Math.atan2(tanA, inRadius) * 57.29578f;
        float spanA = halfA * 2.0f;
        float startA = 270.0f - halfA;
        float spanB = (float) Math.atan2(tanB, inRadius) * 57.29578f * 2.0f;
        float spanC = (float) Math.atan2(tanC, inRadius) * 57.29578f * 2.0f;
        // t shrinks the incircle toward each corner: each corner's circle has radius r·t, and its
        // center and tangent points lie t of the way from the corner toward the incircle's center
        // and touch points. At 100 all three arcs lie on the incircle itself. Roundness 50 in the
        // example gives rr≈15.45.
        float t = this.roundness / 100.0f;
        float rr = inRadius * t;
        // The path goes from the AB touch point toward B, around B, along BC, around C, along CA
        // and around A. close then joins it back to the AB touch point.
        p.moveTo(touchABx, touchABy);
        p.lineTo((touchABx - ptBx) * t + ptBx, (touchABy - ptBy) * t + ptBy);
        float centerBx = ptBx + abX * t;
        float centerBy = (inCenterY - ptBy) * t + ptBy;
        this.arcBounds.set(centerBx - rr, centerBy - rr, centerBx + rr, centerBy + rr);
        // arcTo adds a straight line to the arc's start. B's arc starts at 90−spanB, so it ends at
        // 90 degrees, the circle's lowest point, which touches the bottom edge.
        p.arcTo(this.arcBounds, 90.0f - spanB, spanB);
        p.lineTo((touchBCx - ptCx) * t + ptCx, (touchBCy - ptCy) * t + ptCy);
        float centerCx = ptCx + acX * t;
        float centerCy = ptCy + (inCenterY - ptCy) * t;
        this.arcBounds.set(centerCx - rr, centerCy - rr, centerCx + rr, centerCy + rr);
        // C's arc starts at that same lowest point on the bottom edge and sweeps clockwise up
        // toward CA.
        p.arcTo(this.arcBounds, 90.0f, spanC);
        p.lineTo(ptAx + (touchCAx - ptAx) * t, ptAy + (touchCAy - ptAy) * t);
        float centerAx = ptAx + (ptAx - ptAx) * t;
        float centerAy = ptAy + (inCenterY - ptAy) * t;
        this.arcBounds.set(centerAx - rr, centerAy - rr, centerAx + rr, centerAy + rr);
        p.arcTo(this.arcBounds, startA, spanA);
        p.close();
    }

    @Override
    protected void readProperties(ParamStore params) {
        super.readProperties(params);
        setRoundness(params.getInt("round", this.roundness));
    }

    @Override
    protected void writeProperties(ParamStore params) {
        super.writeProperties(params);
        params.putInt("round", this.roundness);
    }

    @Override
    public void onEditEnd() {
        super.onEditEnd();
        AttributeMap state = getStateListener();
        if (state != null) {
            // Without a state map, roundness drops back to 0; a stored value outside 0..100 is
            // clamped.
            this.roundness = Math.min(Math.max(state.getInt(getType() + ".Round", 0), 0), 100);
            return;
        }
        this.roundness = 0;
    }

    @Override
    public void onEditStart() {
        super.onEditStart();
        AttributeMap state = getStateListener();
        if (state != null) {
            state.putInt(getType() + ".Round", this.roundness);
        }
    }

    @Override
    public float getContentWidth() {
        return getEquilateralRatio();
    }

    public void setRoundness(int value) {
        this.roundness = Math.min(Math.max(value, 0), 100);
    }

    @Override
    protected void fillPathRect(Path p, RectF rect) {
        // The icon outline stays sharp whatever the roundness.
        float cx = rect.centerX();
        p.moveTo(cx, rect.top);
        p.lineTo(rect.right, rect.bottom);
        p.lineTo(rect.left, rect.bottom);
        p.lineTo(cx, rect.top);
        p.close();
    }

    @Override
    public void onCopiedFrom(ShapeLayer from) {
        super.onCopiedFrom(from);
        // A source of another shape type leaves roundness unchanged.
        if (from instanceof RoundTriangle) {
            RoundTriangle use = (RoundTriangle) from;
            this.roundness = use.roundness;
        }
    }

    @Override
    protected boolean hasPropertyChanges(ParamStore params) {
        // A missing "round" key defaults to the current value, so it never counts as a change.
        return super.hasPropertyChanges(params) || this.roundness != params.getInt("round", this.roundness);
    }

    public static float getEquilateralRatio() {
        // 1.1547 is about 2/√3, the side of an equilateral triangle divided by its height.
        return 1.1547f;
    }
}
