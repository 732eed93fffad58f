/*
 * Guide layer holding a single line at a fraction 0..1 across its bounds. When horizontal is true
 * the line is vertical and placed along x; otherwise it is horizontal and placed along y. Layout
 * sizes the bounds to the canvas plus a 10% margin at both ends of the line. startDragWithFlags
 * accepts a touch within a knob radius of the line and records the touch point and the starting
 * fraction. dragTo recomputes the fraction from that start while dragging is set, and finishDragAt
 * ends the drag.
 */
package app.shape;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

public class MirrorGuide extends ShapeLayer {

  private boolean dragging;
  private final Path path3 = new Path();
  private final RectF bounds5 = new RectF();
  private final PointF dragOrigin = new PointF();
  private boolean horizontal;
  /**
   * Line position as a share of the bounds width (horizontal) or height (otherwise), kept within
   * 0..1.
   */
  private float fraction;
  private float startValue;

  public MirrorGuide(Context context, boolean horizontal) {
    super(context);
	this.horizontal = horizontal;
	this.fraction = 0.5f;
    setDrawBounds(false);
    setHandleTypes(new int[0]); // none
  }

  public float getFraction() { return fraction; }
  
  @Override
  public EditableItem newInstance(Context context) {
    ShapeLayer item = new MirrorGuide(context, horizontal);
    item.copyFrom(this);
    return item;
  }

  @Override
  protected void addBoundsPath(Path path, RectF bounds) {
    path.addRect(bounds, Path.Direction.CW);
  }

  @Override
  public boolean finishDragAt(float dt, float x, float y) {
    if (dragging) {
	  dragging = false;
	  return true;
	}
    return false;
  }

  public void setFraction(float fraction) {
    this.fraction = Math.max(0.0f, Math.min(fraction, 1.0f));
  }
  
  @Override
  public boolean dragTo(float dt, float x, float y) {
    if (dragging) {
	  if (horizontal) {
        float dragX = (x - dragOrigin.x);
        // Rebuilds the position from the start fraction plus the total movement; for example width
        // 400, start 0.25 and dragX 40 give (100 + 40) / 400 = 0.35.
        float newFract = startValue * bounds5.width() + dragX;
        fraction = newFract / bounds5.width();
        fraction = Math.min(Math.max(0, fraction), 1.0f);
      } else {
        float dragY = (y - dragOrigin.y);
        float newFract = startValue * bounds5.height() + dragY;
        fraction = newFract / bounds5.height();
        fraction = Math.min(Math.max(0, fraction), 1.0f);
	  }
      return true;
    }
    return false;
  }

  @Override
  public void onCopiedFrom(ShapeLayer other) {
    super.onCopiedFrom(other);
    if (other instanceof MirrorGuide) {
      MirrorGuide that = (MirrorGuide)other;
      // Orientation is copied as well, so the copy matches the source even when the target was
      // built with the other orientation.
      horizontal = that.horizontal;
	  fraction = that.fraction;
    }
  }

  @Override
  public void onLayout(int left, int top, int right, int bottom) {
    int width = this.getCanvasWidth();
    int height = this.getCanvasHeight();
	if (horizontal) {
	  // bounds extended by a tenth of the height
	  int outsetY = (int)(height * 0.1f);
	  // The int cast truncates; for example height 1000 gives an outset of 100 and bounds from
	  // -100 to 1100.
	  setBoundsRounded(0, -outsetY, getCanvasWidth(), height + outsetY);
    } else {
	  // bounds extended by a tenth of the width
	  int outsetX = (int)(width * 0.1f);
	  setBoundsRounded(-outsetX, 0, width + outsetX, height);
    }
  }

  @Override
  protected boolean drawCustomContent(Canvas canvas, float scale, boolean selected) {
    getSortedBounds(bounds5);

	path3.reset();
	if (horizontal) {
      path3.moveTo(bounds5.left + bounds5.width() * fraction * scale,
					   bounds5.top * scale);
      path3.lineTo(bounds5.left + bounds5.width() * fraction * scale,
		                   bounds5.bottom * scale);
    } else {
      path3.moveTo(bounds5.left * scale,
                   bounds5.top + bounds5.height() * fraction * scale);
      path3.lineTo(bounds5.right * scale,
                   bounds5.top + bounds5.height() * fraction * scale);
	}

	drawIconPath(canvas, path3);

	return true;
  }

  @Override
  protected void drawExtras(Canvas canvas, boolean selected, boolean added) {
  }
  
  @Override
  public boolean startDragWithFlags(float dt, float touchX, float touchY,
                                    float mainX, float mainY, int flags) {
    getSortedBounds(bounds5);
    dragging = false;
	// Origin and start fraction are saved even when the touch misses, and dragTo ignores them
	// unless dragging is set.
	dragOrigin.set(touchX, touchY);
	startValue = fraction;
	float minDist = scaleKnobRadius(dt);
    if (horizontal) {
      // Only the distance across the line is tested, so a touch anywhere along its length within
      // the radius starts a drag.
      if (Math.abs(bounds5.left + bounds5.width() * fraction - touchX) < minDist) {
	    dragging = true;
      }
    } else {
      if (Math.abs(bounds5.top + bounds5.height() * fraction - touchY) < minDist) {
        dragging = true;
      }
    }
    return dragging;
  }

  @Override
  public String getType() {
    return "GuideMirror";
  }

}
