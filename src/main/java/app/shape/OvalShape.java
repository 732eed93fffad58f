/*
 * Defines an oval shape whose outline follows the inherited start and sweep angles. A full 360°
 * sweep gives a whole ellipse; anything less gives an arc or a pie wedge anchored at the
 * rectangle's centre.
 */
package app.shape;

import android.content.Context;
import android.graphics.Path;
import android.graphics.RectF;

public class OvalShape extends AngleShape {

    public OvalShape(Context context) {
        super(context);
    }

    @Override
    public String getType() {
        return "Oval";
    }

    @Override
    public EditableItem newInstance(Context context) {
        OvalShape ovalShape = new OvalShape(context);
        // The copy takes over this shape's settings through copyFrom, so the new instance draws
        // identically.
        ovalShape.copyFrom(this);
        return ovalShape;
    }

    @Override
    protected void addRectPath(Path path, RectF rectF) {
        float centerX = rectF.centerX();
        float centerY = rectF.centerY();
        float width = rectF.width() / 2.0F;
        float height = rectF.height() / 2.0F;
        float[] points = computeOffsets(width, height);
        // Offsets from computeOffsets are added to the centre, using half-width and half-height.
        // For a 200x100 rect they are computed from 100 and 50. arcTo then joins this start point
        // to the arc's start with a straight line.
        path.moveTo(centerX + points[0], centerY + points[1]);
        path.arcTo(rectF, startAngle, sweepAngle);
        path.lineTo(centerX + points[2], centerY + points[3]);
    }

    @Override
    protected void fillPathRect(Path path, RectF rectF) {
        path.addOval(rectF, Path.Direction.CW);
    }

    @Override
    public float getContentWidth() {
        return 1.2F;
    }

    @Override
    protected void addBoundsPath(Path path, RectF rectF) {
        if (sweepAngle == 360) {
            path.addOval(rectF, Path.Direction.CW);
        } else {
            // Starting at the centre and closing after the arc gives a wedge. For startAngle 0 and
            // sweep 90 it runs from 3 o'clock clockwise to 6 o'clock, because y grows downward.
            path.moveTo(rectF.centerX(), rectF.centerY());
            path.arcTo(rectF, startAngle, sweepAngle);
            path.close();
        }
    }
}
