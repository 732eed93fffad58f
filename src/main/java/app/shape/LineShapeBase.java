/*
 * A drawable straight line whose two endpoints are the corners (left, top) and (right, bottom) of
 * its bounds. The bounds are kept unsorted so the line can point in any direction. Its angle, hit
 * outline, handles and gradient are all derived from those two points and the subclass thickness.
 * startDragWithFlags decides what a touch grabbed and snapshots the endpoints, dragTo moves the
 * line from that snapshot, and finishDrag or finishDragAt clears the choice. Until a start has
 * hit, dragTo changes nothing.
 */
package app.shape;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Shader;

public abstract class LineShapeBase extends ShapeLayer {
	protected abstract float getThickness();

	private final Path path4 = new Path();
	private final RectF bounds7 = new RectF();
	private DashPattern linePattern2 = new DashPattern();
	/**
	 * -1 when nothing is grabbed, 0 or 1 for the first or second endpoint, 2 for the whole line;
	 * set by startDragWithFlags and read by dragTo.
	 */
	private int dragIndex = -1;
	private final PointF touchStart = new PointF();
	/**
	 * Endpoint positions captured at drag start; dragTo adds the total touch offset to these
	 * rather than to the live bounds, so movement does not accumulate between moves.
	 */
	private final PointF[] endPoints = new PointF[]{
		new PointF(),
		new PointF()
	};
	private final PointF tempPoint2 = new PointF();
	private final Matrix matrix4 = new Matrix();
	/**
	 * Outline of the hit quad; the fifth point repeats the first so the polygon test sees a closed
	 * ring.
	 */
	private PointF[] hitPoints = new PointF[]{
		new PointF(),
		new PointF(),
		new PointF(),
		new PointF(),
		new PointF()
	};

	public LineShapeBase(Context c) {
		super(c);
	}

	/**
	 * Sets the line thickness to the larger bounds side divided by 15, clamped to 1..200; e.g. a
	 * 300 wide line gives 20. With fast false it only fills in a zero or negative thickness.
	 */
	private void updateSamples(boolean fast) {
		if (fast || getLineThickness() <= 0) {
			float sample = Math.max(Math.max(getWidth(), getHeight()) / 15f, 1f);
			sample = Math.min(sample, 200);
			setLineThickness((int) sample);
		}
	}

	@Override
	protected Matrix getTransformMatrix() {
		float W = getWidth();
		float H = getHeight();
		float L = (float) Math.sqrt(W * W + H * H);
		float T = getThickness();
		float T2 = T / 2f;
		float A = getAngle();

		Matrix m = getPerspective().getMatrix(0, 0, L, T);
		m.preTranslate(0, T2);
		m.preRotate(-A);
		m.preScale(isMirroredX() ? -1 : 1, isMirroredY() ? -1 : 1);

		m.postTranslate(0, -T2);
		m.postRotate(A);
		m.postScale(isMirroredX() ? -1 : 1, isMirroredY() ? -1 : 1);
		return m;
	}

	protected final DashPattern getLinePattern2() {
		return linePattern2;
	}

	@Override
	public boolean canFlip() {
		return false;
	}

	@Override
	public boolean canResize() {
		return false;
	}

	@Override
	public boolean canTransform() {
		return false;
	}

	@Override
	public boolean isOpenShape() {
		return true;
	}

	@Override
	public void onLayout(int l, int t, int r, int b) {
		// Collapses the layout rectangle to a horizontal line through its vertical middle, e.g.
		// (10, 20, 110, 60) becomes a line from (10, 40) to (110, 40). The thickness is then
		// always recomputed, here 100 / 15 giving 6.
		super.onLayout(l, (t + b) / 2, r, (t + b) / 2);
		updateSamples(true);
	}

	@Override
	public boolean dragTo(float scale, float x, float y) {
		// Endpoint drag: the grabbed point is moved by the touch offset, optionally pulled onto
		// the other endpoint's x or y, and passed to the host guides before the bounds are rebuilt
		// with the other endpoint unchanged.
		if (dragIndex == 0 || dragIndex == 1) {
			SnapGuides hostGuides = getHost();
			float dx = x - touchStart.x;
			float dy = y - touchStart.y;

			tempPoint2.set(
				endPoints[dragIndex].x + dx,
				endPoints[dragIndex].y + dy
			);
			if (isSnapEnabled()) {
				float d = scaleHitPadding(scale);
				float ox, oy;
				if (dragIndex == 0) {
					ox = endPoints[1].x;
					oy = endPoints[1].y;
				} else {
					ox = endPoints[0].x;
					oy = endPoints[0].y;
				}
				float xx = Math.abs(ox - tempPoint2.x);
				float yy = Math.abs(oy - tempPoint2.y);
				// Only one axis snaps, and only when the other axis is clearly apart; e.g. with
				// the other end at (100, 100), a moved point at (103, 200) and d = 8, x becomes
				// 100 and the line turns vertical.
				if ((xx < d) && (yy > d)) {
					tempPoint2.x = ox;
				} else if ((yy < d) && (xx > d)) {
					tempPoint2.y = oy;
				}
			}

			if (hostGuides != null && hostGuides.hasSnapping() && hostGuides.snapMove(this, scale, tempPoint2)) {
				hostGuides.disableSnaps(this, true, true);
			}

			if (dragIndex == 0) {
				setBounds(tempPoint2.x, tempPoint2.y, endPoints[1].x, endPoints[1].y);
			} else {
				setBounds(endPoints[0].x, endPoints[0].y, tempPoint2.x, tempPoint2.y);
			}
			return true;
		} else if (dragIndex == 2) {
			float dx = x - touchStart.x;
			float dy = y - touchStart.y;
			setBounds(
				endPoints[0].x + dx,
				endPoints[0].y + dy,
				endPoints[1].x + dx,
				endPoints[1].y + dy
			);
			SnapGuides hostGuides = getHost();
			if (hostGuides != null && hostGuides.hasSnapping()) {
				hostGuides.computeSnap(this, scale, null);
			}
			return true;
		}
		return false;
	}

	@Override
	public RectF copySortedBounds(RectF dst) {
		copyBoundsTo(dst);
		float W = dst.width();
		float H = dst.height();
		float L = (float) Math.sqrt(W * W + H * H);
		float T = getThickness();
		dst.top -= T / 2f;
		dst.bottom = dst.top + T;
		dst.right = dst.left + L;
		return dst;
	}

	@Override
	public boolean finishDragAt(float scale, float x, float y) {
		// Reports whether a drag was active, then ends it.
		if (dragIndex != -1) {
			dragIndex = -1;
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void finishDrag() {
		if (dragIndex != -1) {
			dragIndex = -1;
		}
	}

	@Override
	public float getAngle() {
		copyBoundsTo(bounds7);
		double radians = Math.atan2(bounds7.bottom - bounds7.top, bounds7.right - bounds7.left);
		return normalizeAngle((float) (radians * 180 / Math.PI));
	}

	@Override
	public void onEditEnd() {
		super.onEditEnd();
		String name = getType();
		// Reads back what onEditStart wrote under keys prefixed by the type name. Only the stored
		// text Square gives square caps. Missing keys fall back to round caps, an empty pattern
		// and an interval of 100.
		setLineCapRound(!"Square".equals(ShapePrefs.getString(name + ".LineCap", "Round")));
		setLinePattern(ShapePrefs.getString(name + ".LinePattern", ""));
		setLinePatternInterval(ShapePrefs.getInt(name + ".LinePatternInterval", 100));
	}

	@Override
	public void onEditStart() {
		super.onEditStart();
		String name = getType();
		ShapePrefs.putString(name + ".LineCap", isLineCapRound() ? "Round" : "Square");
		ShapePrefs.putString(name + ".LinePattern", getLinePattern());
		ShapePrefs.putInt(name + ".LinePatternInterval", getLinePatternInterval());
	}

	@Override
	public void setAngle(float a1) {
		copyBoundsTo(bounds7);
		float a0 = (float) (Math.atan2(bounds7.bottom - bounds7.top, bounds7.right - bounds7.left) * 180 / Math.PI);
		float diff = (a1 - a0);
		float cx = bounds7.centerX();
		float cy = bounds7.centerY();

		rotatePoint(bounds7.left, bounds7.top, cx, cy, diff, tempPoint2);

		float l = tempPoint2.x;
		float t = tempPoint2.y;

		rotatePoint(bounds7.right, bounds7.bottom, cx, cy, diff, tempPoint2);

		float r = tempPoint2.x;
		float b = tempPoint2.y;
		setBounds(l, t, r, b);
	}

	@Override
	public void onBeforeDraw() {
		super.onBeforeDraw();
		updateSamples(false);
	}

	@Override
	public RenderItem getHandle() {
		Path path = new Path();

		getSortedBounds(bounds7);

		float y = bounds7.centerY();

		bounds7.top = bounds7.bottom = y;
		addBoundsPath(path, bounds7);
		float w2 = getThickness() / 2f;
		bounds7.top = y - w2;
		bounds7.bottom = y + w2;
		float d = Math.min(bounds7.width(), bounds7.height()) / 2f;
		return new RenderItem(this, path, bounds7, d);
	}

	@Override
	public void onDrawBounds(Canvas c, RectF r) {
		float t = getThickness();
		float angle = getAngle();

		// Mirrors about the rect centre first, then rotates about the left end at mid-thickness.
		c.scale(isMirroredX() ? -1 : 1, isMirroredY() ? -1 : 1, r.centerX(), r.centerY());
		c.rotate(-angle, r.left, r.top + t / 2f);
	}

	@Override
	public void onCopiedFrom(GuideBase other) {
		super.onCopiedFrom(other);
		// A source that is not a line becomes a horizontal line through the centre of its sorted
		// bounds. Rotation is cleared because a line's angle comes only from its endpoints.
		if (!(other instanceof LineShapeBase)) {
			other.getSortedBounds(bounds7);
			bounds7.top = bounds7.bottom = bounds7.centerY();
			setBoundsRounded(bounds7.left, bounds7.top, bounds7.right, bounds7.bottom);
		}
		setRotationAngle(0);
	}

	/**
	 * Rotates about the centre of (l, t, r, b) by its diagonal's angle and flips y when exactly
	 * one mirror flag is set. sx is -1 for X mirroring, and sy negates that again for Y mirroring,
	 * so both flags together give sy = 1. The returned matrix is the shared field and is
	 * overwritten by the next call.
	 */
	protected Matrix computeLineMatrix(float l, float t, float r, float b) {
		float centerX = (l + r) / 2f;
		float centerY = (t + b) / 2f;
		float angle = (float) (Math.atan2(b - t, r - l) * 180 / Math.PI);
		matrix4.reset();
		matrix4.postRotate(angle, centerX, centerY);
		int sx = isMirroredX() ? -1 : 1;
		int sy = isMirroredY() ? -sx : sx;
		matrix4.preScale(1, sy, centerX, centerY);
		return matrix4;
	}

	@Override
	protected Shader createGradientShader(RectF r, int a, GradientSpec g) {
		float W = r.width();
		float H = r.height();
		float L = (float) Math.sqrt(W * W + H * H);
		float T = getThickness();
		// Builds the gradient over a strip as long as the line and as tall as its thickness,
		// centred in r, then turns it to the diagonal; e.g. a 30 by 40 rect gives L = 50 and a
		// strip origin of (-10, 15) for thickness 10.
		Shader s = g.getShader((W - L) / 2f, (H - T) / 2f, L, T, a);
		s.setLocalMatrix(computeLineMatrix(0, 0, W, H));
		return s;
	}

	@Override
	protected boolean drawCustomContent(Canvas c, float sc, boolean handleOnly) {
		copyBoundsTo(bounds7);

		float r1 = scaleKnobRadius(1);
		float g = scaleGap(1);
		float a, b, cx, cy;
		double d;

		float l = bounds7.left * sc;
		float t = bounds7.top * sc;
		float r = bounds7.right * sc;
		float h = bounds7.bottom * sc;

		float A = (float) (Math.atan2(bounds7.bottom - bounds7.top, bounds7.right - bounds7.left) * 180 / Math.PI);
		// Half-width of the outline in screen pixels, never below the knob radius, so a thin line
		// still gets a visible, grabbable outline.
		float t2 = getThickness() * sc / 2f;

		if (t2 < r1) {
			t2 = r1;
		}

		// rx2 and ry2 form the perpendicular offset of length t2; for a horizontal line rx2 = t2
		// and ry2 = 0, so the corners sit t2 above and below each endpoint.
		float rx2 = (float) (t2 * Math.cos((float) (A * Math.PI / 180)));
		float ry2 = (float) (t2 * Math.sin((float) (A * Math.PI / 180)));

		path4.reset();
		path4.moveTo(l + ry2, t - rx2);
		path4.lineTo(r + ry2, h - rx2);
		path4.lineTo(r - ry2, h + rx2);
		path4.lineTo(l - ry2, t + rx2);
		path4.close();

		drawIconPath(c, path4);

		if (handleOnly) {
			return true;
		}

		if (!hasHandleFlag(1)) {
			drawKnob(c, l, t);
			drawKnob(c, r, h);
		}

		a = (r - l);
		b = (h - t);
		d = Math.sqrt(a * a + b * b);

		// The menu knob sits 2 knob radii plus the gap along the line from the first endpoint. It
		// is shown only when the line is at least 6 knob radii long, the same test
		// startDragWithFlags uses.
		if (d >= r1 * 6) {
			rotatePoint(l + r1 * 2 + g, t, l, t, A, tempPoint2);
			cx = tempPoint2.x;
			cy = tempPoint2.y;
			drawMenuKnob(c, cx, cy);
		}

		return true;
	}

	@Override
	public boolean startDragWithFlags(float scale, float x, float y, float start_x, float start_y, int mask) {
		// Hit priority is endpoints, then the menu knob (both mask bit 1), then the body (mask bit
		// 2). A menu hit fires the ObjectMenu edit and leaves dragIndex at -1, so later dragTo
		// calls do nothing.
		touchStart.set(x, y);
		dragIndex = -1;

		copyBoundsTo(bounds7);
		endPoints[0].x = bounds7.left;
		endPoints[0].y = bounds7.top;
		endPoints[1].x = bounds7.right;
		endPoints[1].y = bounds7.bottom;

		float r1 = scaleKnobRadius(scale);
		float hitDelta = r1;
		float g = scaleGap(scale);
		float dx = x;
		float dy = y;

		float l = bounds7.left;
		float t = bounds7.top;
		float r = bounds7.right;
		float h = bounds7.bottom;
		float a = (float) (Math.atan2(h - t, r - l) * 180 / Math.PI);

		if ((mask & 1) != 0) {
			if (!hasHandleFlag(1)) {
				for (int i = 0; i < 2; ++i) {
					// Square hit zone: both axis distances must be under the knob radius.
					if (Math.abs(endPoints[i].x - x) < hitDelta &&
						Math.abs(endPoints[i].y - y) < hitDelta
					) {
						dragIndex = i;
						return true;
					}
				}
			}

			rotatePoint(l + r1 * 2 + g, t, l, t, a, tempPoint2);
			float dA = r - l;
			float dB = h - t;
			double dd = Math.sqrt(dA * dA + dB * dB);
			if (dd >= r1 * 6 &&
				Math.abs(tempPoint2.x - x) < hitDelta &&
				Math.abs(tempPoint2.y - y) < hitDelta
			) {
				notifyEdit(
					start_x, start_y,
					"ObjectMenu"
				);
				return true;
			}
		}

		if ((mask & 2) != 0) {
			// Same quad as drawCustomContent, but in unscaled coordinates with the knob radius
			// scaled instead.
			float t2 = getThickness() / 2f;
			if (t2 < r1) {
				t2 = r1;
			}
			float rx2 = (float) (t2 * Math.cos((float) (a * Math.PI / 180)));
			float ry2 = (float) (t2 * Math.sin((float) (a * Math.PI / 180)));

			hitPoints[0].set(l + ry2, t - rx2);
			hitPoints[1].set(r + ry2, h - rx2);
			hitPoints[2].set(r - ry2, h + rx2);
			hitPoints[3].set(l - ry2, t + rx2);
			hitPoints[4].set(l + ry2, t - rx2);

			if (PolygonHitTest.contains(dx, dy, hitPoints)) {
				dragIndex = 2;
				return true;
			}
		}

		return false;
	}

	@Override
	public boolean containsPoint(float scale, float x, float y) {
		copyBoundsTo(bounds7);

		float r1 = scaleKnobRadius(scale);
		float dx = x;
		float dy = y;

		float l = bounds7.left;
		float t = bounds7.top;
		float r = bounds7.right;
		float h = bounds7.bottom;
		float a = (float) (Math.atan2(h - t, r - l) * 180 / Math.PI);

		float t2 = getThickness() / 2f;
		if (t2 < r1) {
			t2 = r1;
		}
		float rx2 = (float) (t2 * Math.cos((float) (a * Math.PI / 180)));
		float ry2 = (float) (t2 * Math.sin((float) (a * Math.PI / 180)));

		hitPoints[0].set(l + ry2, t - rx2);
		hitPoints[1].set(r + ry2, h - rx2);
		hitPoints[2].set(r - ry2, h + rx2);
		hitPoints[3].set(l - ry2, t + rx2);
		hitPoints[4].set(l + ry2, t - rx2);

		if (PolygonHitTest.contains(dx, dy, hitPoints)) {
			return true;
		}

		return false;
	}
}
