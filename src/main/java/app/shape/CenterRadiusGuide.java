/*
 * Editable guide layer that draws a center point, a knob to its right and a circle over the whole
 * canvas, and lets the user drag either the knob or the circle edge. The center is stored as
 * fractions of the bounds width and height, and the radius as a fraction of the shorter bounds
 * side. startDragWithFlags picks the drag mode from the touch point and records a grab offset.
 * dragTo applies that offset using the bounds cached by that start call, and finishDragAt clears
 * the mode, so the three are called in that order.
 */
package app.shape;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

/**
 * Guide item to express a center point and a radius.
 */
public class CenterRadiusGuide extends ShapeLayer
{
	private final Path guidePath = new Path();
	/**
	 * Fractions of the bounds width and height; setCenter and move drags keep both within 0 to 1.
	 */
	private final PointF center = new PointF(0.5f, 0.5f);
	/**
	 * Fraction of the shorter bounds side, e.g. 0.5 on an 800x600 canvas is 300 pixels at zoom 1.
	 */
	private float radius = 0.5f;
	/**
	 * setRadius and radius drags clamp to these limits; setRadiusRange stores them as given.
	 */
	private float minRadius = 0f;
	private float maxRadius = 1f;
	/**
	 * Sorted bounds, refreshed on each draw and each drag start; dragTo reads the copy left by the
	 * last start.
	 */
	private final RectF guideBounds = new RectF();
	private int dragMode = 0; // 0: none, 1: Move, 2: Adjust radius.
	/**
	 * In move mode this is the touch offset from the center in pixels; in radius mode x holds the
	 * touch distance from the circle edge, so the grabbed point keeps its place relative to the
	 * shape.
	 */
	private final PointF dragOffset = new PointF();

	/**
	 * Constructor.
	 * @param context The context.
	 */
	public CenterRadiusGuide(Context context)
	{
		super(context);
		// No bounds frame and no resize handles, so only the knob and circle respond to touches.
		setDrawBounds(false);
		setHandleTypes(new int[0]);
	}

	@Override
	public EditableItem newInstance(Context context)
	{
		CenterRadiusGuide clip = new CenterRadiusGuide(context);
		clip.copyFrom(this);
		return clip;
	}

	@Override
	protected void addBoundsPath(Path path, RectF bounds)
	{
		path.addRect(bounds, Path.Direction.CW);
	}

	@Override
	public String getType()
	{
		return "GuideCenter";
	}

	/**
	 * Set the center point of the guide.
	 * @param x Horizontal position. (0 - 1)
	 * @param y Vertical position. (0 - 1)
	 */
	public void setCenter(float x, float y)
	{
		// Out-of-range values are clamped, e.g. (1.4, -0.2) becomes (1, 0).
		center.x = Math.min(Math.max(x, 0f), 1f);
		center.y = Math.min(Math.max(y, 0f), 1f);
	}

	/**
	 * Get the horizontal center value.
	 * @return The center x. (0 - 1)
	 */
	public float getCenterPointX()
	{
		return center.x;
	}

	/**
	 * Get the vertical center value.
	 * @return The center y. (0 - 1)
	 */
	public float getCenterPointY()
	{
		return center.y;
	}

	/**
	 * Set the radius constraint.
	 * @param minRadius Minimum radius. (0 - 1)
	 * @param maxRadius Maximum radius. (0 - 1)
	 */
	public void setRadiusRange(float minRadius, float maxRadius)
	{
		this.minRadius = minRadius;
		this.maxRadius = maxRadius;
	}

	/**
	 * Set the radius.
	 * @param radius The radius. (0 - 1)
	 */
	public void setRadius(float radius)
	{
		// Clamped to the stored range, e.g. 0.9 with a range of 0.1 to 0.6 becomes 0.6; if min
		// exceeds max, the result is max.
		this.radius = Math.min(Math.max(radius, minRadius), maxRadius);
	}

	/**
	 * Get the radius.
	 * @return The radius. (0 - 1)
	 */
	public float getRadius()
	{
		return radius;
	}

	@Override
	protected void drawExtras(Canvas canvas, boolean editing, boolean isTopLayer)
	{
	}

	@Override
	protected boolean drawCustomContent(Canvas canvas, float zoom, boolean previewMode)
	{
		getSortedBounds(guideBounds);
		// Knob radius at unit zoom; the knob sits four knob radii right of the center, and the
		// line from the center stops one knob radius short of the knob.
		float hr = scaleKnobRadius(1f);
		float x = guideBounds.left + guideBounds.width() * center.x * zoom;
		float y = guideBounds.top + guideBounds.height() * center.y * zoom;
		float kx = x + hr * 4;
		drawKnob(canvas, kx, y);
		guidePath.reset();
		guidePath.moveTo(x, y);
		guidePath.lineTo(kx - hr, y);
		float r = Math.min(guideBounds.width(), guideBounds.height()) * radius * zoom;
		guidePath.addCircle(x, y, r, Path.Direction.CW);
		drawIconPath(canvas, guidePath);
		return true;
	}

	@Override
	public void onLayout(int left, int top, int right, int bottom)
	{
		setBounds(0f, 0f, getCanvasWidth(), getCanvasHeight());
	}

	@Override
	public boolean startDragWithFlags(float zoom, float downX, float downY, float downWidth, float downHeight, int flags)
	{
		getSortedBounds(guideBounds);
		// Reset first so a touch that hits nothing leaves no drag active.
		dragMode = 0;
		float hr = scaleKnobRadius(zoom);
		float x = guideBounds.left + guideBounds.width() * center.x;
		float y = guideBounds.top + guideBounds.height() * center.y;
		// Knob hit test: the touch must lie within one knob radius of the knob center on both
		// axes.
		if (Math.abs(downX - x - hr * 4) < hr && Math.abs(downY - y) < hr)
		{
			dragMode = 1;
			dragOffset.set(downX - x, downY - y);
		}
		else
		{
			float r = Math.min(guideBounds.width(), guideBounds.height()) * radius;
			float rx = downX - x, ry = downY - y;
			// Signed distance from the circle edge, negative inside, e.g. a touch 110 px from the
			// center with r = 100 gives 10.
			float dr = (float)Math.sqrt(rx * rx + ry * ry) - r;
			if (Math.abs(dr) < hr)
			{
				dragMode = 2;
				dragOffset.set(dr, 0f);
			}
		}
		return (dragMode > 0);
	}

	@Override
	public boolean dragTo(float zoom, float touchX, float touchY)
	{
		if (dragMode == 1)
		{
			// New center is the touch minus the grab offset, expressed as fractions and then
			// clamped to 0 to 1.
			center.x = (touchX - dragOffset.x) / guideBounds.width();
			center.y = (touchY - dragOffset.y) / guideBounds.height();
			center.x = Math.min(Math.max(0, center.x), 1);
			center.y = Math.min(Math.max(0, center.y), 1);
			return true;
		}
		else if (dragMode == 2)
		{
			float x = guideBounds.left + guideBounds.width() * center.x;
			float y = guideBounds.top + guideBounds.height() * center.y;
			float rx = touchX - x, ry = touchY - y;
			// Distance to the center minus the grab offset, divided by the shorter side (at least
			// 1, so there is no division by zero), e.g. 210 px with offset 10 on a 600 px side
			// gives 0.33 before clamping.
			float nr = (float)Math.sqrt(rx * rx + ry * ry) - dragOffset.x;
			nr /= Math.max(Math.min(guideBounds.width(), guideBounds.height()), 1);
			radius = Math.min(Math.max(minRadius, nr), maxRadius);
			return true;
		}
		return false;
	}

	@Override
	public boolean finishDragAt(float zoom, float x, float y)
	{
		// Returns true only when a drag was active, and ends it.
		if (dragMode > 0)
		{
			dragMode = 0;
			return true;
		}
		return false;
	}

	@Override
	public void onCopiedFrom(ShapeLayer layer)
	{
		super.onCopiedFrom(layer);
		// Only center and radius are taken from another guide; the radius range and drag state
		// stay as they are.
		if (!(layer instanceof CenterRadiusGuide))
			return;
		CenterRadiusGuide l = (CenterRadiusGuide)layer;
		center.set(l.center);
		radius = l.radius;
	}
}
