/*
 * Five-pointed star shape whose corners can be rounded by a "round" setting of 0..100 that is
 * persisted in the ParamStore. buildStarPath places ten alternating outer and inner points on a
 * unit square. It joins them with straight segments, or with quadratic curves that cut each
 * corner, then moves and scales the result so the outer points fill the bounds. fillPathRect
 * always uses the sharp form.
 */
package app.shape;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;

public class StarShape extends MenuShape {

  private int round;
  /**
   * Scratch storage for the ten star points, refilled on each buildStarPath call.
   */
  private float[] pointsX = new float[10];
  private float[] pointsY = new float[10];
  private final Matrix matrix2;

  public StarShape(Context context) {
    super(context);
	matrix2 = new Matrix();
	round = 0;
  }

  public int getRound() { return round; }

  @Override
  public EditableItem newInstance(Context context) {
    ShapeLayer item = new StarShape(context);
    item.copyFrom(this);
    return item;
  }

  @Override
  protected void addBoundsPath(Path path, RectF bounds) {
    buildStarPath(path, bounds, round);
  }

  @Override
  protected void readProperties(ParamStore p) {
    super.readProperties(p);
	setRound(p.getInt("round", round));
  }

  @Override
  protected void writeProperties(ParamStore p) {
    super.writeProperties(p);
    p.putInt("round", round);
  }

  public void setRound(int round) {
    this.round = Math.min(Math.max(round, 0), 100);
  }

  private void buildStarPath(Path path, RectF bounds, int round) {
    float left = 0;
    float top = 0;
    float right = 0;
    float bottom = 0;

    float cx = 0.5f;
    float cy = 0.5f;

    // Star with an outer and an inner radius
    final float r = 0.5f;
    final float r1 = r;
    // The inner radius is half the outer one, and each step is 36 degrees (pi/5), so ten steps
    // make one full turn starting at the top (-pi/2).
    final float r2 = r / 2.0f;

    final float angle = (float)(Math.PI * 0.2);
    final double startAngle = -Math.PI / 2.0;

    // Generate star points for path and save them to point array
    int nPoints = 0;
    for (int i = 0; i < 10; i++) {
      float ra = ((i & 1) == 0) ? r1 : r2;
      double a = i * angle + startAngle;
      float rpx = (float)Math.cos(a) * ra + cx;
	  float rpy = (float)Math.sin(a) * ra + cy;
      pointsX[nPoints] = rpx;
      pointsY[nPoints] = rpy;
      nPoints++;

      // We need to find dimensions of the shape for later resizing
      // (This uses the actual shape points before rounding!)
      if (i == 0) {
        top = rpy;
        bottom = rpy;
        left = rpx;
        right = rpx;
      }
      // Only outer points (even i) set the extent, since the inner points lie within it; this
      // gives x 0.0245..0.9755 and y 0..0.9045.
      if (i % 2 == 0) {
        if (rpx < left) left = rpx;
        else if (rpx > right) right = rpx;
        if (rpy < top) top = rpy;
        else if (rpy > bottom) bottom = rpy;
      }
    }

    // Part 1: round == 0 (just draw line segments)
    if (round == 0) {
      for (int i = 0; i < 10; i++) {
        if (i == 0) {
          path.moveTo(pointsX[i], pointsY[i]);
        } else {
          path.lineTo(pointsX[i], pointsY[i]);
        }
      }
    } else {

      // Part 2: round in [1..100] (use quadTo() to draw rounded shape)
      float radius = round / 100.0f;

      // Use points from previous step to create rounded shape
      for (int i = 0; i < 10; i++) {
        // Neighbour indices wrap around, so point 0 pairs with point 9 and point 9 pairs with
        // point 0.
        int i1 = i - 1;
        if (i1 < 0) i1 += 10;
        int i2 = i + 1;
        if (i2 >= 10) i2 -= 10;

        float currentX = pointsX[i];
        float currentY = pointsY[i];

        float midBeforeX = (pointsX[i1] + currentX) / 2.0f;
        float midBeforeY = (pointsY[i1] + currentY) / 2.0f;
        float midAfterX = (pointsX[i2] + currentX) / 2.0f;
        float midAfterY = (pointsY[i2] + currentY) / 2.0f;
        float controlX = currentX;
        float controlY = currentY;

        float dx1 = midBeforeX - currentX;
        float dy1 = midBeforeY - currentY;
        float dx2 = midAfterX - currentX;
        float dy2 = midAfterY - currentY;

        // radius is the share of each half-edge replaced by the curve; round 50 starts the curve
        // halfway between a corner and the midpoint of its edge.
        float x1 = currentX + dx1 * radius;
        float y1 = currentY + dy1 * radius;
        float x2 = currentX + dx2 * radius;
        float y2 = currentY + dy2 * radius;

        if (i == 0) {
          path.moveTo(x1, y1);
        } else {
          path.lineTo(x1, y1);
        }
        // The corner itself is the control point, so the curve bends toward it without reaching
        // it.
        path.quadTo(controlX, controlY, x2, y2);
      }
    }

    path.close();

    // Resize path to fill shape bounds
    matrix2.reset();

    // This divides by the sharp outer extent, so rounded corners stay inside the bounds; for
    // example a width of 200 gives sx = 200 / 0.951, about 210.
    float sx = bounds.width() / (right - left);
    float sy = bounds.height() / (bottom - top);

    float cx2 = bounds.centerX();
    float cy2 = bounds.centerY();
    float cx3 = (left + right) / 2.0f;
    float cy3 = (top + bottom) / 2.0f;

    // With post-ordering the star is first centred on the bounds and then scaled about that
    // centre.
    matrix2.postTranslate(cx2 - cx3, cy2 - cy3);
    matrix2.postScale(sx, sy, cx2, cy2);
	path.transform(matrix2);
  }

  @Override
  protected void fillPathRect(Path path, RectF bounds) {
    buildStarPath(path, bounds, 0);
  }

  @Override
  public void onCopiedFrom(ShapeLayer other) {
    super.onCopiedFrom(other);
    if (other instanceof StarShape) {
      StarShape that = (StarShape)other;
      this.round = that.round;
    }
  }

  @Override
  protected boolean hasPropertyChanges(ParamStore p) {
    if (super.hasPropertyChanges(p)) return true;
    // A missing key falls back to the current value and so counts as unchanged.
    if (round != p.getInt("round", round)) return true;
    return false;
  }

  @Override
  public float getContentWidth() {
    return 1.0f;
  }
  
  @Override
  public String getType() {
    return "Star";
  }

}
