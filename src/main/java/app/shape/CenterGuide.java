/*
 * Guide layer holding one draggable point, stored as fractions 0..1 of its bounds, which cover the
 * whole canvas after layout. startDragWithFlags tests the touch against that point within a knob
 * radius and remembers the grab offset. dragTo then moves the point while dragging is set,
 * clamping it to 0..1, and finishDragAt clears the flag. drawCustomContent draws a circle at the
 * point with no handles or bounds outline.
 */
package app.shape;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

public class CenterGuide extends ShapeLayer {

  private boolean dragging;
  private final Path path2 = new Path();
  /**
   * Normalized position; (0.5, 0.5) is the middle of the bounds.
   */
  private final PointF center = new PointF(0.5f, 0.5f);
  private final RectF bounds3 = new RectF();
  private final PointF dragOffset2 = new PointF();

  public CenterGuide(Context context) {
    super(context);
    setDrawBounds(false);
    setHandleTypes(new int[0]); // none
  }

  public float getCenterX2() { return center.x; }
  public float getCenterY2() { return center.y; }

  @Override
  public EditableItem newInstance(Context context) {
    ShapeLayer item = new CenterGuide(context);
    item.copyFrom(this);
    return item;
  }

  @Override
  protected void addBoundsPath(Path path, RectF bounds) {
    path.addRect(bounds, Path.Direction.CW);
  }

  public void setCenter(float cx, float cy) {
    center.x = Math.min(Math.max(cx, 0.0f), 1.0f);
    center.y = Math.min(Math.max(cy, 0.0f), 1.0f);
  }

  @Override
  public boolean finishDragAt(float dt, float x, float y) {
    if (dragging) {
	  dragging = false;
	  return true;
	}
    return false;
  }

  @Override
  public boolean dragTo(float dt, float x, float y) {
    if (dragging) {
      // Subtracting the grab offset keeps the point from jumping to the finger; for example width
      // 200, offset 4 and x 104 give (104 - 4) / 200 = 0.5.
      center.x = (x - dragOffset2.x) / bounds3.width();
      center.y = (y - dragOffset2.y) / bounds3.height();
      center.x = Math.min(Math.max(0, center.x), 1.0f);
      center.y = Math.min(Math.max(0, center.y), 1.0f);
      return true;
    }
    return false;
  }

  @Override
  public void onCopiedFrom(ShapeLayer other) {
    super.onCopiedFrom(other);
    if (other instanceof CenterGuide) {
      CenterGuide that = (CenterGuide)other;
	  // Only the point is copied here; the drag state stays local to each instance.
	  center.set(that.center);
    }
  }

  @Override
  public void onLayout(int left, int top, int right, int bottom) {
	// main bounds
    setBoundsRounded(0, 0, getCanvasWidth(), getCanvasHeight());
  }

  @Override
  protected boolean drawCustomContent(Canvas canvas, float scale, boolean selected) {
    getSortedBounds(bounds3);

	path2.reset();

	float radius = scaleKnobRadius(1.0f);
    path2.addCircle(bounds3.left + bounds3.width() * center.x * scale,
                    bounds3.top + bounds3.height() * center.y * scale,
                    radius, Path.Direction.CW);

	drawIconPath(canvas, path2);

	return true;
  }

  @Override
  protected void drawExtras(Canvas canvas, boolean selected, boolean added) {
  }
  
  @Override
  public boolean startDragWithFlags(float dt, float touchX, float touchY,
                                    float mainX, float mainY, int flags) {
    // Fills bounds3, which dragTo later divides by, so a drag must begin here.
    getSortedBounds(bounds3);
    // Reset first, so a missed touch returns false and later dragTo calls do nothing.
    dragging = false;
	float radius = scaleKnobRadius(dt);
    float scx = bounds3.left + bounds3.width() * center.x;
    float scy = bounds3.top + bounds3.height() * center.y;
    // Square hit test: each axis distance must be under the radius, rather than the straight-line
    // distance.
    if (Math.abs(touchX - scx) < radius) {
      if (Math.abs(touchY - scy) < radius) {
        dragging = true;
        dragOffset2.set(touchX - scx, touchY - scy);
      }
    }
    return dragging;
  }

  @Override
  public String getType() {
    return "GuideCenter";
  }

}
