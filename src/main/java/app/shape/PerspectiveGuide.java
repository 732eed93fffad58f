/*
 * Edits a four-corner perspective guide whose points array holds the corners in the order
 * top-left, top-right, bottom-right, bottom-left. A drag runs startDragWithFlags to pick a corner
 * or the center knob, then dragTo to move it from its saved start position, then finishDrag or
 * finishDragAt to release it. After each move the layer bounds are set to the box around the
 * corners. Mode 0 adds a center knob that moves the whole quad and lets a press inside the quad
 * pick its nearest corner. Mode 1 draws a four-by-four grid and counts as text based.
 */
package app.shape;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

public class PerspectiveGuide extends ShapeLayer {
	/**
	 * Either 0 or 1, fixed at construction; it chooses the type name, the center knob and the
	 * grid.
	 */
	private final int mode;

	private final PointF[] points;
	/**
	 * Corner positions saved when a drag starts; dragTo adds the pointer offset to these rather
	 * than to the current corners, so each move is measured from the press point.
	 */
	private final PointF[] startPoints;
	private final PointF center = new PointF();
	/**
	 * Position of the last corner moved, reported as the extra width and height.
	 */
	private final PointF lastPoint = new PointF();

	private final Path scratchPath = new Path();

	// -1: nothing grabbed, 0..3: a corner, 10000: the whole quad via its center knob
	private int activeIndex = -1;
	private final PointF downPoint = new PointF();
	private final PointF centerAtDown = new PointF();
	private final RectF bounds6 = new RectF();

	public PerspectiveGuide(Context context, int mode) {
		super(context);
		this.mode = mode;
		this.points = new PointF[4];
		this.startPoints = new PointF[4];

		for (int i = 0; i < 4; i++) {
			points[i] = new PointF();
			startPoints[i] = new PointF();
		}

		// An empty handle list; corners and the center are drawn as knobs and hit-tested by this
		// class.
		setHandleTypes(new int[0]);
	}

	private void updateCorners() {
		// Rebuilds the corners as the rectangle of the sorted bounds, clockwise from top-left.
		// Only mode 0 moves the center to the bounds center, so in mode 1 the center keeps
		// whatever was set.
		getSortedBounds(bounds6);

		float l = points[0].x = bounds6.left;
		float t = points[0].y = bounds6.top;
		float r = points[1].x = bounds6.right;
		points[1].y = t;
		points[2].x = r;
		points[2].y = bounds6.bottom;
		points[3].x = l;
		points[3].y = bounds6.bottom;

		if (mode == 0) {
			this.center.set(bounds6.centerX(), bounds6.centerY());
		}
	}

	public PointF getCenter() {
		return this.center;
	}

	public PointF[] getPoints() {
		return this.points;
	}

	@Override
	public boolean isTextBased() {
		return mode == 1;
	}

	@Override
	public float getExtraWidth() {
		return this.lastPoint.x;
	}

	@Override
	public float getExtraHeight() {
		return this.lastPoint.y;
	}

	@Override
	public EditableItem newInstance(Context context) {
		GuideBase layer = new PerspectiveGuide(context, mode);
		layer.copyFrom(this);
		return layer;
	}

	@Override
	protected void addBoundsPath(Path path, RectF bounds) {
		path.moveTo(points[0].x, points[0].y);
		for (int i = 1; i < 4; i++) {
			path.lineTo(points[i].x, points[i].y);
		}
		path.lineTo(points[0].x, points[0].y);
		path.close();
	}

	@Override
	public void drawExtras(Canvas canvas, boolean flipVertical, boolean flipHorizontal) {
	}

	public void setCenter(float x, float y) {
		this.center.set(x, y);
	}

	@Override
	public boolean finishDragAt(float x, float y, float scale) {
		// Returns true only when a drag was in progress, and clears it.
		if (activeIndex != -1) {
			activeIndex = -1;
			return true;
		}
		return false;
	}

	@Override
	public void finishDrag() {
		if (this.activeIndex != -1) {
			this.activeIndex = -1;
		}
	}

	@Override
	public void onBeforeDraw() {
		super.onBeforeDraw();
		// Corners are rebuilt from the current bounds before each draw.
		updateCorners();
	}

	@Override
	public String getType() {
		return (mode == 0) ? "GuidePerspective" : "GuidePerspective2";
	}

	@Override
	public void onLayout(int left, int top, int right, int bottom) {
		// Fills the whole view size and lays the corners on that rectangle.
		setBoundsRounded(0.0F, 0.0F, getWidth(), getHeight());
		updateCorners();
	}

	@Override
	public void onCopiedFrom(GuideBase base) {
		super.onCopiedFrom(base);
		// Rotation is cleared on the copy; corners and center are copied only when the source is
		// another PerspectiveGuide.
		setRotationAngle(0.0F);
		if (base instanceof PerspectiveGuide) {
			PerspectiveGuide source = (PerspectiveGuide) base;

			for (int i = 0; i < 4; i++) {
				points[i].set(source.points[i]);
			}
			this.center.set(source.center);
		}
	}

	@Override
	public void offsetBy(float dx, float dy) {
		// Shifts the corners and center along with the layer so they keep their place relative to
		// it.
		super.offsetBy(dx, dy);
		for (int i = 0; i < 4; i++) {
			points[i].set(points[i].x + dx, points[i].y + dy);
		}
		center.set(center.x + dx, center.y + dy);
	}

	@Override
	public boolean dragTo(float scale, float x, float y) {
		if (activeIndex != -1) {
			// Offset from the press point; a corner moves to its saved start plus this offset, so
			// dragging 5 right and 3 down puts it at start plus (5, 3).
			float dx = x - downPoint.x;
			float dy = y - downPoint.y;
			// A center drag moves all four corners and the center together.
			if (activeIndex == 10000) {
				for (int i = 0; i < 4; i++) {
					points[i].set(startPoints[i].x + dx, startPoints[i].y + dy);
				}
				center.set(centerAtDown.x + dx, centerAtDown.y + dy);
			} else {
				points[activeIndex].set(startPoints[activeIndex].x + dx, startPoints[activeIndex].y + dy);
				lastPoint.set(points[activeIndex]);
			}

			// Bounds become the box around the four corners. The else-if is enough, because maxX
			// and maxY start equal to the minimum, so a value below the running minimum cannot
			// also be above the running maximum.
			float minX = points[0].x;
			float minY = points[0].y;
			float maxX = minX;
			float maxY = minY;
			for (int i = 1; i < 4; i++) {
				if (points[i].x < minX) minX = points[i].x;
				else if (points[i].x > maxX) maxX = points[i].x;
				if (points[i].y < minY) minY = points[i].y;
				else if (points[i].y > maxY) maxY = points[i].y;
			}

			setBounds(minX, minY, maxX, maxY);
			return true;
		}
		return false;
	}

	@Override
	protected boolean drawCustomContent(Canvas canvas, float scale, boolean rotate) {
		// The outline is drawn at display scale; the knob being dragged is skipped.
		scratchPath.reset();
		scratchPath.moveTo(points[0].x * scale, points[0].y * scale);
		for (int i = 1; i < 4; i++) {
			scratchPath.lineTo(points[i].x * scale, points[i].y * scale);
		}
		scratchPath.lineTo(points[0].x * scale, points[0].y * scale);
		drawIconPath(canvas, scratchPath);

		for (int i = 0; i < 4; i++) {
			if (i != activeIndex) {
				drawKnob(canvas, points[i].x * scale, points[i].y * scale);
			}
		}

		if (mode == 0) {
			if (activeIndex != 10000) {
				drawKnob(canvas, center.x * scale, center.y * scale);
			}
		} else if (mode == 1) {
			// Quarter steps along each edge. Each pass joins the i-th quarter point of the top
			// edge to that of the bottom edge, and the i-th quarter point of the right edge to
			// that of the left edge. That gives three lines each way, a four-by-four grid.
			float dxTop = (points[1].x - points[0].x) / 4.0F;
			float dyTop = (points[1].y - points[0].y) / 4.0F;
			float dxRight = (points[2].x - points[1].x) / 4.0F;
			float dyRight = (points[2].y - points[1].y) / 4.0F;
			float dxBottom = (points[2].x - points[3].x) / 4.0F;
			float dyBottom = (points[2].y - points[3].y) / 4.0F;
			float dxLeft = (points[3].x - points[0].x) / 4.0F;
			float dyLeft = (points[3].y - points[0].y) / 4.0F;

			for (int i = 1; i <= 3; i++) {
				float l1 = points[0].x;
				float t1 = points[0].y + dyTop * i;
				float r1 = points[1].x + dxRight * i;
				float b1 = points[1].y + dyRight * i;
				float l2 = points[3].x + dxBottom * i;
				float t2 = points[3].y + dyBottom * i;
				float r2 = points[0].x + dxLeft * i;
				float b2 = points[0].y + dyLeft * i;

				scratchPath.reset();
				scratchPath.moveTo((l1 + dxTop * i) * scale, (t1) * scale);
				scratchPath.lineTo((l2) * scale, (t2) * scale);
				scratchPath.moveTo((r1) * scale, (b1) * scale);
				scratchPath.lineTo((r2) * scale, (b2) * scale);
				drawIconPath(canvas, scratchPath);
			}
		}
		return true;
	}

	public void setPoints(PointF[] fromPoints) {
		// Copies only when at least four points are given, and uses only the first four; a shorter
		// array leaves the corners unchanged.
		if (fromPoints.length >= points.length) {
			for (int i = 0; i < points.length; i++) {
				points[i].set(fromPoints[i]);
			}
		}
	}

	@Override
	public boolean startDragWithFlags(float scale, float ratioX, float ratioY, float baseX, float baseY, int hitTest) {
		downPoint.set(ratioX, ratioY);
		activeIndex = -1;

		// A press lands on a knob when it falls inside a square of half-size hitSize around it.
		// Corners are tried first in index order, so the lowest index wins where knobs overlap.
		// Nothing is picked unless bit 1 of hitTest is set.
		float hitSize = scaleKnobRadius(scale);
		if ((hitTest & 1) != 0) {
			for (int i = 0; i < 4; i++) {
				if (Math.abs(points[i].x - ratioX) < hitSize && Math.abs(points[i].y - ratioY) < hitSize) {
					activeIndex = i;
					break;
				}
			}

			// Mode 0 only: the center knob is tried next, then a press inside the quad grabs its
			// nearest corner by squared distance. A press at (1, 1) in the quad (0, 0), (10, 0),
			// (10, 10), (0, 10) picks corner 0.
			if (activeIndex == -1 && mode == 0) {
				if (Math.abs(center.x - ratioX) < hitSize && Math.abs(center.y - ratioY) < hitSize) {
					activeIndex = 10000;
				} else if (PolygonHitTest.contains(ratioX, ratioY, points)) {
					float bestDist = 0.0F;
					int bestIndex = 0;
					for (int i = 0; i < 4; i++) {
						float dx = points[i].x - ratioX;
						float dy = points[i].y - ratioY;
						float distSq = dx * dx + dy * dy;
						if (i == 0 || distSq < bestDist) {
							bestDist = distSq;
							bestIndex = i;
						}
					}
					activeIndex = bestIndex;
				}
			}
		}

		// Saves start positions for dragTo: all corners and the center for a whole-quad drag, only
		// the chosen corner otherwise.
		if (activeIndex != -1) {
			if (activeIndex == 10000) {
				for (int i = 0; i < 4; i++) {
					startPoints[i].set(points[i]);
				}
				centerAtDown.set(center);
			} else {
				startPoints[activeIndex].set(points[activeIndex]);
				lastPoint.set(startPoints[activeIndex]);
			}

			return true;
		}
		return false;
	}
}
