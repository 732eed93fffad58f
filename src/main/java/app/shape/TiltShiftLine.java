/*
 * A tilt-shift mask: a line through the centre, turned by the shape rotation, with a clear band of
 * half-width innerLength that fades to full mask at outerLength. isHandleHit sorts a touch into a
 * drag mode and records the start state, and getHandleAt applies that mode on each move.
 * createShader turns the two lengths into a cached vertical gradient placed by the centre and
 * rotation. onScaleChanged and onAfterDraw scale the lengths for one draw and restore them, so
 * they work as a pair.
 */
package app.shape;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Shader;

public class TiltShiftLine extends ShapeLayer {
	/**
	 * Half-widths measured from the centre line; dragging keeps innerLength no larger than
	 * outerLength.
	 */
	private float innerLength = 0f;
	private float outerLength = 0f;

	/**
	 * Copies taken by onScaleChanged and written back by onAfterDraw.
	 */
	private float savedInnerLength = 0f;
	private float savedOuterLength = 0f;

	private final Path path6 = new Path();
	/**
	 * -1 none, 1 centre, 2 rotate handle, 10 and 20 the lines at plus and minus outerLength, 30
	 * and 40 the lines at plus and minus innerLength.
	 */
	private int dragMode = -1;
	private float startAngle = 0f;
	private final PointF startPoint = new PointF();
	private final PointF grabOffset = new PointF();
	private final PointF rotatedPoint = new PointF();

	/**
	 * Lengths the cached shader was built from; createShader compares them to decide whether to
	 * rebuild.
	 */
	private final float[] gradientPoints = new float[]{0, 0};
	private final float[] gradientStops = new float[]{0f, 0.5f, 0.5f, 1f};
	private final int[] gradientColors = new int[]{
		0xff000000,
		0x00000000,
		0x00000000,
		0xff000000
	};
	private Shader gradientShader = null;
	private int gradientAlpha = 255;
	private boolean gradientInverted = false;
	private final Matrix shaderMatrix = new Matrix();

	public TiltShiftLine(Context c) {
		super(c);
		setDrawBounds(false);
		setHandleTypes(new int[0]);
	}

	@Override
	public String getType() {
		return "TiltShiftLine";
	}

	@Override
	public boolean hasExtraLayer() {
		return true;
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
	protected void drawOverlay(Canvas canvas, float sc) {
		// Draws the four band lines across the full width and a stub from the centre knob to the
		// rotate handle 4 knob radii to the right; isHandleHit tests these same positions after
		// un-rotating the touch.
		float k = scaleKnobRadius(1f);
		path6.reset();
		float cx = getCenterX() * sc;
		float cy = getCenterY() * sc;
		float w2 = getWidth() * sc / 2f;
		float lx = cx - w2;
		float rx = cx + w2;
		float dh1 = outerLength * sc;
		float dh2 = innerLength * sc;
		path6.moveTo(lx, cy - dh1);
		path6.lineTo(rx, cy - dh1);
		path6.moveTo(lx, cy - dh2);
		path6.lineTo(rx, cy - dh2);
		path6.moveTo(lx, cy + dh2);
		path6.lineTo(rx, cy + dh2);
		path6.moveTo(lx, cy + dh1);
		path6.lineTo(rx, cy + dh1);
		path6.moveTo(cx + k, cy);
		path6.lineTo(cx + 3 * k, cy);
		drawIconPath(canvas, path6);
		drawKnob(canvas, cx, cy);
		drawRotateHandle(canvas, cx + 4 * k, cy);
	}

	@Override
	protected void fillPathRect(Path p, RectF r) {
		float lx = r.left;
		float rx = r.right;
		float t = r.top;
		// Icon preview with a fixed layout: outer lines on the rect edges, inner lines a fifth of
		// the height from the centre.
		float hh = r.height() / 5f;

		float dy1 = r.centerY() - hh;
		float dy2 = r.centerY() + hh;
		float b = r.bottom;
		p.moveTo(lx, t);
		p.lineTo(rx, t);
		p.moveTo(lx, dy1);
		p.lineTo(rx, dy1);
		p.moveTo(lx, dy2);
		p.lineTo(rx, dy2);
		p.moveTo(lx, b);
		p.lineTo(rx, b);
	}

	@Override
	public Shader createShader(int alpha, boolean inverted) {
		// Rebuilds only when alpha, inversion or either length changed since the last build, or
		// after clearExtras dropped the cache.
		if (gradientShader == null || gradientAlpha != alpha || gradientInverted != inverted || innerLength != gradientPoints[0] || outerLength != gradientPoints[1]) {
			gradientPoints[0] = innerLength;
			gradientPoints[1] = outerLength;

			float SIZE = 2f * gradientPoints[1];

			// Stops make the gradient transparent within innerLength of the centre. For example,
			// inner 50 and outer 100 give a 200-high gradient with stops 0, 0.25, 0.75 and 1.
			// Equal lengths would give stops of 0 and 1, so those are pulled in to 0.01 and 0.99.
			gradientStops[1] = (gradientPoints[1] - gradientPoints[0]) / SIZE;
			if (gradientStops[1] < 0.01f) {
				gradientStops[1] = 0.01f;
			}
			gradientStops[2] = (gradientPoints[1] + gradientPoints[0]) / SIZE;
			if ((1f - gradientStops[2]) < 0.01f) {
				gradientStops[2] = 0.99f;
			}

			gradientAlpha = alpha;
			gradientInverted = inverted;
			// Shifting alpha (0..255) into the top byte gives black at that opacity; inverted
			// swaps which zones are opaque.
			alpha = (alpha << 24);
			if (gradientInverted) {
				gradientColors[0] = 0x00000000;
				gradientColors[1] = alpha;
				gradientColors[2] = alpha;
				gradientColors[3] = 0x00000000;
			} else {
				gradientColors[0] = alpha;
				gradientColors[1] = 0x00000000;
				gradientColors[2] = 0x00000000;
				gradientColors[3] = alpha;
			}

			gradientShader = new LinearGradient(0, 0, 0, SIZE,
				gradientColors, gradientStops, Shader.TileMode.CLAMP
			);
		}

		shaderMatrix.reset();
		float cx = getCenterX();
		float cy = getCenterY();
		// Puts the gradient's y = 0 on the band edge above the centre and turns it with the shape;
		// CLAMP extends the end colours beyond the band.
		shaderMatrix.postTranslate(cx, cy - outerLength);
		shaderMatrix.postRotate(getRotation(), cx, cy);
		gradientShader.setLocalMatrix(shaderMatrix);
		return gradientShader;
	}

	@Override
	public void clearExtras() {
		super.clearExtras();
		gradientShader = null;
	}

	@Override
	public EditableItem newInstance(Context c) {
		GuideBase r = new TiltShiftLine(c);
		r.copyFrom(this);
		return r;
	}

	@Override
	public void onLayout(int l, int t, int r, int b) {
		super.onLayout(l, t, r, b);
		// Band lengths come from the layout height before the bounds are replaced, never below 1.
		innerLength = Math.max(getHeight() / 4f, 1f);
		outerLength = Math.max(getHeight() / 2f, 1f);

		float cx = getCenterX();
		float cy = getCenterY();

		float hw = getCanvasWidth();
		float hh = getCanvasHeight();

		// square around the center large enough for the line at any rotation
		float mx = (float) Math.sqrt(hw * hw + hh * hh) * 2;
		setBoundsRounded(cx - mx, cy - mx, cx + mx, cy + mx);
	}

	@Override
	protected void addBoundsPath(Path p, RectF r) {
		// Only the band counts as the outline, not the oversized square bounds.
		p.addRect(r.left, r.centerY() - outerLength, r.right, r.centerY() + outerLength, Path.Direction.CW);
	}

	@Override
	public void scaleBounds(float sx) {
		super.scaleBounds(sx);
		outerLength *= sx;
		innerLength *= sx;
	}

	@Override
	protected void onAfterDraw() {
		outerLength = savedOuterLength;
		innerLength = savedInnerLength;
	}

	@Override
	protected void onScaleChanged(float scale) {
		savedOuterLength = outerLength;
		savedInnerLength = innerLength;
		outerLength *= scale;
		innerLength *= scale;
	}

	@Override
	protected void onRotateStart() {
		dragMode = -1;
	}

	@Override
	protected boolean isHandleHit(float scale, float x, float y, int state) {
		float radius = scaleKnobRadius(scale);
		float centerX = getCenterX();
		float centerY = getCenterY();

		if (
			Math.abs(x - centerX) < radius &&
			Math.abs(y - centerY) < radius
		) {
			dragMode = 1;
			return true;
		} else {
			startAngle = getRotation();
			startPoint.set(x, y);

			rotatePoint(x, y, centerX, centerY, -getRotation(), rotatedPoint);
			float rx = rotatedPoint.x - centerX;
			float ry = rotatedPoint.y - centerY;

			if (
				Math.abs(ry) < radius &&
				Math.abs(rx - 4f * radius) < radius
			) {
				dragMode = 2;
			} else if (Math.abs(ry - outerLength) < radius) {
				dragMode = 10;
				grabOffset.set(0f, outerLength - ry);
			} else if (Math.abs(ry + outerLength) < radius) {
				dragMode = 20;
				grabOffset.set(0f, outerLength + ry);
			} else if (Math.abs(ry - innerLength) < radius) {
				dragMode = 30;
				grabOffset.set(0f, innerLength - ry);
			} else if (Math.abs(ry + innerLength) < radius) {
				dragMode = 40;
				grabOffset.set(0f, innerLength + ry);
			} else {
				dragMode = -1;
			}
		}
		return true;
	}

	@Override
	protected int getHandleAt(float scale, float x, float y) {
		if (dragMode == 1) { // center
			return 0;
		} else if (dragMode == 2) { // rotate
			float centerX = getCenterX();
			float centerY = getCenterY();

			// New rotation is the start rotation plus the angle the touch has swept about the
			// centre since the grab.
			double sa = Math.atan2(startPoint.y - centerY, startPoint.x - centerX);
			double a = Math.atan2(y - centerY, x - centerX);
			float angle = (float) ((a - sa) * 180 / Math.PI);
			setRotationAngle(normalizeAngle(startAngle + angle));
			return 1;
		} else { // line a..b
			float centerX = getCenterX();
			float centerY = getCenterY();

			rotatePoint(x, y, centerX, centerY, -getRotation(), rotatedPoint);
			float rx = rotatedPoint.x;
			float ry = rotatedPoint.y - centerY;

			if (dragMode == 10) {
				// Outer lines cannot move inside the inner ones, and inner lines cannot pass the
				// outer ones.
				outerLength = Math.max(ry + grabOffset.y, 1f);
				outerLength = Math.max(outerLength, innerLength);
				return 1;
			} else if (dragMode == 20) {
				outerLength = Math.max(grabOffset.y - ry, 1f);
				outerLength = Math.max(outerLength, innerLength);
				return 1;
			} else if (dragMode == 30) {
				innerLength = Math.max(ry + grabOffset.y, 1f);
				innerLength = Math.min(innerLength, outerLength);
				return 1;
			} else if (dragMode == 40) {
				innerLength = Math.max(grabOffset.y - ry, 1f);
				innerLength = Math.min(innerLength, outerLength);
				return 1;
			}
		}
		// No mode was chosen, so the touch changes nothing.
		return -1;
	}

	@Override
	protected void readProperties(ParamStore p) {
		super.readProperties(p);
		innerLength = p.getFloat("innerLength", innerLength);
		outerLength = p.getFloat("outerLength", outerLength);
		// Stored values are clamped to at least 1 and otherwise no larger than outerLength.
		innerLength = Math.max(Math.min(innerLength, outerLength), 1f);
	}

	@Override
	protected void writeProperties(ParamStore p) {
		super.writeProperties(p);
		p.putFloat("innerLength", innerLength);
		p.putFloat("outerLength", outerLength);
	}

	@Override
	protected boolean hasPropertyChanges(ParamStore p) {
		// Missing keys default to the current values and so count as unchanged.
		return super.hasPropertyChanges(p) ||
			innerLength != p.getFloat("innerLength", innerLength) ||
			outerLength != p.getFloat("outerLength", outerLength);
	}

	@Override
	public void onCopiedFrom(GuideBase other) {
		super.onCopiedFrom(other);
		// Lengths are copied only from another tilt-shift line; other sources leave this shape's
		// lengths as they were.
		if (other instanceof TiltShiftLine) {
			TiltShiftLine tso = (TiltShiftLine) other;
			innerLength = tso.innerLength;
			outerLength = tso.outerLength;
		}
	}

	@Override
	protected void drawRotationLabel(Canvas c) {
		// The angle label shows only while the rotate handle is being dragged.
		if (dragMode == 2) {
			drawAngleLabel(c, getRotation());
		}
	}
}
