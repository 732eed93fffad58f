/*
 * Draws a straight line shape whose stroke is turned into a filled outline. addBoundsPath lays a
 * centered segment as long as the bounds diagonal and rotates it with the matrix from
 * computeLineMatrix. It then strokes the segment with the layer's thickness, cap and dash
 * settings. The paint built in the constructor is kept, and its cap, width and path effect are set
 * again on each path build.
 */
package app.shape;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

public class LineShape extends LineShapeBase {
	private final Path path5 = new Path();
	private final Paint strokePaint2;

	public LineShape(Context context) {
		super(context);

		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setDither(false);
		paint.setFilterBitmap(true);

		paint.setColor(Color.WHITE);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeWidth(1.0F);

		this.strokePaint2 = paint;
		onEditEnd();
	}

	@Override
	protected float getThickness() {
		return getLineThickness();
	}

	@Override
	public EditableItem newInstance(Context context) {
		GuideBase layer = new LineShape(context);
		layer.copyFrom(this);
		return layer;
	}

	@Override
	protected void addBoundsPath(Path path, RectF bounds) {
		float width = bounds.width();
		float height = bounds.height();
		float diagonal = (float) Math.sqrt(width * width + height * height);
		float half = diagonal / 2.0F;
		float centerX = bounds.centerX();
		float centerY = bounds.centerY();
		float thickness = getLineThickness();
		// A diagonal shorter than the stroke would give a negative half length, so the thickness
		// is cut to half a unit under the diagonal, never below zero: a diagonal of 3 with
		// thickness 10 gives 2.5.
		if (diagonal < thickness) {
			thickness = Math.max(diagonal - 0.5F, 0.0F);
		}

		// Each end is pulled in by half the stroke so the caps end at the diagonal: 30 by 40
		// bounds give a diagonal of 50 and, with thickness 10, a 40-unit segment whose caps reach
		// 50.
		float halfLength = half - thickness / 2.0F;
		float left = centerX - halfLength;
		float right = centerX + halfLength;
		this.path5.reset();
		this.path5.moveTo(left, centerY);
		this.path5.lineTo(right, centerY);
		this.path5.transform(computeLineMatrix(bounds.left, bounds.top, bounds.right, bounds.bottom));

		this.strokePaint2.setStrokeCap(isLineCapRound() ? Paint.Cap.ROUND : Paint.Cap.SQUARE);
		this.strokePaint2.setStrokeWidth(thickness);
		DashPattern dash = getLinePattern2();
		dash.setDash(thickness, getLinePattern(), getLinePatternInterval());
		this.strokePaint2.setPathEffect(dash.getPathEffect());
		// Writes the stroked, dashed outline of the segment into the caller's path, rather than
		// the bare line.
		this.strokePaint2.getFillPath(this.path5, path);
	}

	@Override
	protected void fillPathRect(Path path, RectF bounds) {
		path.moveTo(bounds.left, bounds.centerY());
		path.lineTo(bounds.right, bounds.centerY());
	}

	@Override
	public String getType() {
		return "Line";
	}
}
