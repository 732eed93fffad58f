/*
 * Base for shape layers that show a menu knob, centered horizontally at the top edge of their
 * bounds, or at the bottom when isAnchorTop returns false. drawOverlay draws the knob at that
 * spot. isHandleHit tests touches against the same spot after undoing the layer rotation, and on a
 * hit it reports an "ObjectMenu" edit at the bottom center of the rotated bounds.
 */
package app.shape;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.RectF;

public abstract class MenuShape extends ShapeLayer
{
	private final PointF tmpPoint = new PointF();
	private final RectF menuBounds = new RectF();

	/**
	 * Constructor.
	 * @param context The context.
	 */
	public MenuShape(Context context)
	{
		super(context);
	}

	@Override
	protected boolean isHandleHit(float zoom, float x, float y, int hitHandleIndex)
	{
		getSortedBounds(menuBounds);
		// Turns the touch back by the layer rotation around the bounds center, so the test runs in
		// unrotated coordinates.
		rotatePoint(x, y, menuBounds.centerX(), menuBounds.centerY(), -getRotation(), tmpPoint);
		x = tmpPoint.x;
		y = tmpPoint.y;
		float hr = scaleKnobRadius(zoom);
		float deltaX = x - menuBounds.centerX();
		float deltaY = y - (isAnchorTop() ? (menuBounds.top + hr) : (menuBounds.bottom - hr));
		// Bit 1 of hitHandleIndex enables the knob test; bit 2 alone accepts the touch without
		// checking its position.
		if ((hitHandleIndex & 1) != 0 && Math.abs(deltaX) < hr && Math.abs(deltaY) < hr)
		{
			getRotatedBounds(menuBounds);
			PointF dragAnchor = getDragAnchor();
			PointF dragTarget = getDragTarget();
			// The drag anchor and target offsets are removed before the position is scaled back to
			// screen pixels by zoom.
			float dx = dragAnchor.x - dragTarget.x / zoom;
			float dy = dragAnchor.y - dragTarget.y / zoom;
			notifyEdit((menuBounds.centerX() - dx) * zoom, (menuBounds.bottom - dy) * zoom, "ObjectMenu");
			return true;
		}
		else if ((hitHandleIndex & 2) != 0)
			return true;
		return false;
	}

	@Override
	protected void drawOverlay(Canvas canvas, float ratio)
	{
		float hr = scaleKnobRadius(1f);
		getSortedBounds(menuBounds);
		drawMenuKnob(canvas, menuBounds.centerX() * ratio, isAnchorTop() ? (menuBounds.top * ratio + hr) : (menuBounds.bottom * ratio - hr));
	}

	/**
	 * Is the menu icon is located at the top of the bounds.
	 * @return Is the menu icon is located at the top of the bounds.
	 */
	protected boolean isAnchorTop()
	{
		return true;
	}
}
