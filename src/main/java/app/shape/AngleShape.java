/*
 * Stores a start angle, a sweep and two radius-line percentages for arc-style menu shapes,
 * clamping each value through its setter. Those values are copied between shapes, compared with
 * and saved to a ParamStore, and turned into scaled cosine/sine offsets for the two arc ends by
 * computeOffsets. The cached angle pair is shared state between onCopiedFrom and computeOffsets.
 */
package app.shape;

import android.content.Context;

public abstract class AngleShape extends MenuShape {
    /**
     * Degrees; the setter keeps it within 0..359.
     */
    protected int startAngle = 0;
    /**
     * Degrees; the setter keeps it within 1..360, so 360 means a full circle.
     */
    protected int sweepAngle = 360;

    /**
     * Percentages from 0 to 100 for the start-side and end-side radius lines; 100 shrinks that
     * end's offset to zero in computeOffsets.
     */
    protected int[] radiusLines = new int[]{100, 100};

    public AngleShape(Context context) {
        super(context);
    }

    public final int getStartAngle() {
        return startAngle;
    }

    public final int getSweepAngle() {
        return sweepAngle;
    }

    @Override
    public void onCopiedFrom(ShapeLayer source) {
        super.onCopiedFrom(source);
        if (source instanceof AngleShape) {
            startAngle = ((AngleShape) source).startAngle;
            sweepAngle = ((AngleShape) source).sweepAngle;
            radiusLines[0] = ((AngleShape) source).radiusLines[0];
            radiusLines[1] = ((AngleShape) source).radiusLines[1];
        }
        // -1 can never equal a clamped start angle, so the next computeOffsets call recomputes its
        // cosines and sines.
        cachedEndAngle = -1;
        cachedStartAngle = -1;
    }

    public final int getRadiusLine(int index) {
        // Any index other than 0 selects the second entry, so out-of-range indexes never throw.
        return radiusLines[index == 0 ? 0 : 1];
    }

    public final void setStartAngle(int startAngle) {
        this.startAngle = Math.max(0, startAngle);
        this.startAngle = Math.min(359, this.startAngle);
    }

    public final void setSweepAngle(int sweepAngle) {
        this.sweepAngle = Math.max(1, sweepAngle);
        this.sweepAngle = Math.min(360, this.sweepAngle);
    }

    @Override
    protected final boolean hasInnerPath() {
        // An inner path is needed only for a partial arc where at least one radius line is shorter
        // than 100.
        return sweepAngle < 360 && (radiusLines[0] < 100 || radiusLines[1] < 100);
    }

    public final void hasFlag(int index, int percent) {
        radiusLines[index == 0 ? 0 : 1] = Math.max(0, percent);
        radiusLines[index == 0 ? 0 : 1] = Math.min(100, radiusLines[index == 0 ? 0 : 1]);
    }

    @Override
    protected boolean hasPropertyChanges(ParamStore properties) {
        // A key missing from the store defaults to the current value, so it counts as unchanged.
        return super.hasPropertyChanges(properties)
                || startAngle != properties.getInt("startAngle", startAngle)
                || sweepAngle != properties.getInt("sweepAngle", sweepAngle)
                || radiusLines[0] != properties.getInt("radiusLine0", radiusLines[0])
                || radiusLines[1] != properties.getInt("radiusLine1", radiusLines[1]);
    }

    /**
     * Together these describe the angles that baseCosSin was last computed for; the end angle can
     * reach 719 (359 + 360).
     */
    private int cachedStartAngle = -1, cachedEndAngle = -1;
    private final float[] baseCosSin = new float[4];
    private final float[] scratchCosSin = new float[4];

    /**
     * Returns the start point (indexes 0 and 1) and the end point (indexes 2 and 3) as cos/sin
     * scaled by slope on x and slope2 on y, then by (100 - radius line)/100. For example, start 0,
     * sweep 90, slopes 50 and 40, radius lines {100, 60} give (0, 0) and about (0, 16). The
     * returned array is reused on every call, so callers must read it before calling again.
     */
    protected float[] computeOffsets(float slope, float slope2) {
        // Trig is redone only when either end angle has changed since the last call.
        if (this.cachedStartAngle != startAngle || this.cachedEndAngle != startAngle + sweepAngle) {
            cachedStartAngle = startAngle;
            cachedEndAngle = startAngle + sweepAngle;
            double angle = ((double) cachedStartAngle) * Math.PI / 180;
            baseCosSin[0] = (float) Math.cos(angle);
            baseCosSin[1] = (float) Math.sin(angle);

            angle = ((double) cachedEndAngle) * Math.PI / 180;
            baseCosSin[2] = (float) Math.cos(angle);
            baseCosSin[3] = (float) Math.sin(angle);
        }

        scratchCosSin[0] = baseCosSin[0] * slope;
        scratchCosSin[1] = baseCosSin[1] * slope2;

        scratchCosSin[0] *= 100 - radiusLines[0];
        scratchCosSin[0] /= 100;

        scratchCosSin[1] *= 100 - radiusLines[0];
        scratchCosSin[1] /= 100;

        scratchCosSin[2] = baseCosSin[2] * slope;
        scratchCosSin[3] = baseCosSin[3] * slope2;

        scratchCosSin[2] *= 100 - radiusLines[1];
        scratchCosSin[2] /= 100;

        scratchCosSin[3] *= 100 - radiusLines[1];
        scratchCosSin[3] /= 100;

        return scratchCosSin;
    }

    @Override
    protected void readProperties(ParamStore properties) {
        super.readProperties(properties);
        // Setters are used so that stored values outside the allowed ranges are clamped.
        setStartAngle(properties.getInt("startAngle", startAngle));
        setSweepAngle(properties.getInt("sweepAngle", sweepAngle));
        hasFlag(0, properties.getInt("radiusLine0", radiusLines[0]));
        hasFlag(1, properties.getInt("radiusLine1", radiusLines[1]));
    }

    @Override
    protected void writeProperties(ParamStore properties) {
        super.writeProperties(properties);
        properties.putInt("startAngle", startAngle);
        properties.putInt("sweepAngle", sweepAngle);
        properties.putInt("radiusLine0", radiusLines[0]);
        properties.putInt("radiusLine1", radiusLines[1]);
    }

}
