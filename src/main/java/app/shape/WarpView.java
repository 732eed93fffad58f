/*
 * Shows a preview of a text element and lets the user bend its warp curve by dragging round knobs.
 * Curve points are stored as fractions (0 to 1) of an inner area that is inset by knobRadius + 1
 * on every side, and BezierCurve derives cubic control points from them. A press selects a knob,
 * moves clamp and move it, and a release or cancel ends the drag. Every change is written back to
 * the text element's warp and followed by postInvalidate, so onDraw repaints the text, the curve,
 * the knobs and a dashed frame. The editing overlay and touch handling are active only while the
 * warp mode is 0, and setTextObject must run first so the text bounds used for fitting are filled
 * in.
 */
package app.shape;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

import app.filesave.DeviceQuirks;
import app.language.LocaleManager;
import cook.myphoto.editor.R;

import lib.ui.widget.WidgetFactory;

public class WarpView extends View {
	/**
	 * Private working copy of the edited text. setTextObject overwrites it from a source element
	 * and forces its own styling, and its warp holds the curve points that are kept in step with
	 * curve.
	 */
	@NonNull private final TextElement textLayer;
	/**
	 * Text bounds measured at size 16 in setTextObject. drawTextLayer uses only their width and
	 * height to fit the text into the view.
	 */
	private final RectF textBounds = new RectF();

	/**
	 * Replaced whenever the point count changes, so never cache this reference across calls.
	 */
	@NonNull private BezierCurve curve;

	private final int knobRadius;

	@ColorInt private final int knobInnerColor;
	@ColorInt private final int knobOuterColor;
	@ColorInt private final int lineDarkColor;
	@ColorInt private final int lineLightColor;

	private final int lineOuterWidth;
	private final int lineInnerWidth;

	@NonNull private final Path warpPath;

	@NonNull private final Paint strokePaint;
	@NonNull private final Paint fillPaint;
	@NonNull private final Paint dashPaint;

	/**
	 * Index of the knob being dragged, or -1 when no drag is active.
	 */
	private int activeIndex = -1;

	/**
	 * Normalized position of the knob at press time, which cancelDrag restores.
	 */
	@NonNull private final PointF downPoint = new PointF();
	/**
	 * Last touch position in inset coordinates. It lets onDragPoint ignore move events that did
	 * not actually move.
	 */
	@NonNull private final PointF lastPoint = new PointF();
	/**
	 * Pixel gap between the touch and the knob centre at press time, so the knob does not jump
	 * under the finger.
	 */
	@NonNull private final PointF dragOffset = new PointF();

	public WarpView(@NonNull final Context context) {
		super(context);

		setBackground(LocaleManager.createTextDrawable(context, null));

		textLayer = new TextElement(context);

		// Starts with three points, all at (0,0), until refreshCurve or resetWarp sets them.
		curve = new BezierCurve(3);

		knobRadius = LocaleManager.getDimenPixelSize(context, R.dimen.photo_view_knob_radius);

		knobInnerColor = LocaleManager.resolveColor(context, R.color.knob_in);
		knobOuterColor = LocaleManager.resolveColor(context, R.color.knob_out);
		lineDarkColor = LocaleManager.resolveColor(context, R.color.line_in);
		lineLightColor = LocaleManager.resolveColor(context, R.color.line_out);

		lineOuterWidth = LocaleManager.getDensityBucket(context);
		lineInnerWidth = LocaleManager.getDensityIconSize(context);

		warpPath = new Path();

		strokePaint = new Paint();
		strokePaint.setAntiAlias(true);
		strokePaint.setDither(false);
		strokePaint.setFilterBitmap(true);
		strokePaint.setColor(Color.WHITE);
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setStrokeJoin(Paint.Join.ROUND);
		strokePaint.setStrokeCap(Paint.Cap.ROUND);
		strokePaint.setStrokeWidth(0.0F);

		fillPaint = new Paint();
		fillPaint.setAntiAlias(true);
		fillPaint.setDither(false);
		fillPaint.setFilterBitmap(true);
		fillPaint.setStyle(Paint.Style.FILL);
		fillPaint.setStrokeJoin(Paint.Join.ROUND);
		fillPaint.setStrokeCap(Paint.Cap.ROUND);
		fillPaint.setStrokeWidth(0.0F);

		dashPaint = new Paint();
		dashPaint.setAntiAlias(true);
		dashPaint.setDither(false);
		dashPaint.setFilterBitmap(true);
		dashPaint.setColor(Color.WHITE);
		dashPaint.setStyle(Paint.Style.STROKE);
		dashPaint.setStrokeJoin(Paint.Join.ROUND);
		dashPaint.setStrokeCap(Paint.Cap.ROUND);
		dashPaint.setStrokeWidth(0.0F);
		// Dashes and gaps are both 6 dp long.
		final int dashLength = LocaleManager.dpToPx(context, 6);
		dashPaint.setPathEffect(new DashPathEffect(new float[] {dashLength, dashLength}, 0.0F));
	}

	/**
	 * Removes knobRadius + 1 from each side so knobs at the edges stay fully visible. For example,
	 * a height of 200 with a radius of 10 gives 178.
	 */
	private int getInnerHeight() {
		return super.getHeight() - (knobRadius + 1) * 2;
	}

	private int getInnerWidth() {
		return super.getWidth() - (knobRadius + 1) * 2;
	}

	/**
	 * Builds a spline path through the points in their own coordinates, with no scaling. It
	 * appends to path without resetting it, so the caller must clear the path first when needed.
	 */
	public static void buildBezierPath(@NonNull final Path path, @NonNull final PointF[] points) {
		final BezierCurve curve = new BezierCurve(points.length);
		curve.setPoints(points);
		final PointF[] c1 = curve.getFirstControls();
		final PointF[] c2 = curve.getSecondControls();

		path.moveTo(points[0].x, points[0].y);
		for(int i = 1; i < points.length; ++i) {
			path.cubicTo(c1[i - 1].x, c1[i - 1].y, c2[i - 1].x, c2[i - 1].y, points[i].x, points[i].y);
		}
	}

	/**
	 * Reloads the knobs from the warp's stored points. With none stored, it lays the current
	 * number of points flat at mid height.
	 */
	public void refreshCurve() {
		final PointF[] fromData = textLayer.getWarp().getCurvePoints();
		if(fromData != null && fromData.length > 0) {
			curve = new BezierCurve(fromData.length);
			curve.setPoints(fromData);
		} else {
			curve.resetPoints();
		}
		postInvalidate();
	}

	public void resetWarp() {
		textLayer.getWarp().reset();
		refreshCurve();
	}

	@NonNull
	public WarpPath getWarp() {
		return textLayer.getWarp();
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		WidgetFactory.onViewAttached(this);
	}

	/**
	 * Draws the text first. When the mode is 0 it then draws the curve, the knobs and the frame
	 * over the text.
	 */
	@Override
	protected synchronized void onDraw(final Canvas canvas) {
		super.onDraw(canvas);
		drawTextLayer(canvas);

		if(textLayer.getWarp().getMode() != 0) {
			return;
		}

		final int width = getInnerWidth();
		final int height = getInnerHeight();

		canvas.save();

		final PointF[] points = curve.getPoints();
		final PointF[] ctrl1 = curve.getFirstControls();
		final PointF[] ctrl2 = curve.getSecondControls();

		// The outer save shifts the origin to the inner area, so a fraction times the inner width
		// or height gives a pixel position there.
		canvas.translate(knobRadius + 1, knobRadius + 1);
		// The inner save is restored right after the lines are drawn, so only the curve is clipped
		// and knobs at the edges are not cut off.
		canvas.save();

		warpPath.reset();
		warpPath.moveTo(points[0].x * width, points[0].y * height);
		for(int i = 1; i < points.length; ++i) {
			warpPath.cubicTo(ctrl1[i - 1].x * width, ctrl1[i - 1].y * height, ctrl2[i - 1].x * width, ctrl2[i - 1].y * height, points[i].x * width, points[i].y * height);
		}

		canvas.clipRect(0, 0, width, height);

		// The curve is stroked twice, in the light colour and width first, then in the dark colour
		// and width on top.
		strokePaint.setColor(lineLightColor);
		strokePaint.setStrokeWidth(lineInnerWidth);
		canvas.drawPath(warpPath, strokePaint);
		strokePaint.setColor(lineDarkColor);
		strokePaint.setStrokeWidth(lineOuterWidth);
		canvas.drawPath(warpPath, strokePaint);

		canvas.restore();

		// The style must be set back to FILL on every frame, because the ring pass below leaves
		// this paint in STROKE.
		fillPaint.setStyle(Paint.Style.FILL);
		fillPaint.setColor(knobInnerColor);
		for(int i = 0; i < points.length; ++i) {
			canvas.drawCircle(points[i].x * width, points[i].y * height, knobRadius, fillPaint);
		}
		fillPaint.setStyle(Paint.Style.STROKE);
		fillPaint.setColor(knobOuterColor);
		fillPaint.setStrokeWidth(lineOuterWidth);
		for(int i = 0; i < points.length; ++i) {
			canvas.drawCircle(points[i].x * width, points[i].y * height, knobRadius, fillPaint);
		}

		// A two-pass dashed frame marks the limits of the inner area that the knobs are confined
		// to.
		dashPaint.setColor(lineLightColor);
		dashPaint.setStrokeWidth(lineInnerWidth);
		canvas.drawRect(0.0f, 0.0f, width, height, dashPaint);
		dashPaint.setColor(lineDarkColor);
		dashPaint.setStrokeWidth(lineOuterWidth);
		canvas.drawRect(0.0f, 0.0f, width, height, dashPaint);

		canvas.restore();
	}

	@Override
	public boolean onTouchEvent(@NonNull final MotionEvent event) {
		// In any other mode the knobs are hidden, so touches go straight to the default handling.
		if(textLayer.getWarp().getMode() != 0) {
			return super.onTouchEvent(event);
		}

		final float xPos = event.getX();
		final float yPos = event.getY();
		boolean consume = false;
		switch(event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				consume = onPressPoint(xPos, yPos);
				break;
			case MotionEvent.ACTION_CANCEL:
				consume = cancelDrag(xPos, yPos);
				break;
			case MotionEvent.ACTION_MOVE:
				consume = onDragPoint(xPos, yPos);
				break;
			case MotionEvent.ACTION_UP:
				consume = onReleasePoint(xPos, yPos);
				break;
		}
		if(consume) {
			return true;
		}
		return super.onTouchEvent(event);
	}

	/**
	 * Does nothing when the count is unchanged. Otherwise it resamples the current points,
	 * rebuilds the curve and stores the new points in the warp.
	 */
	public void setNumberOfPoints(final int count) {
		final PointF[] points = curve.getPoints();
		if(count != points.length) {
			final PointF[] pointsEx = new PointF[count];
			resamplePoints(points, pointsEx);
			curve = new BezierCurve(count);
			curve.setPoints(pointsEx);
			textLayer.getWarp().setCurvePoints(pointsEx);
			postInvalidate();
		}
	}

	public void setTextObject(@NonNull final TextElement src) {
		textLayer.copyFrom(src);
		textLayer.setRotation(0.0F);
		textLayer.setOutlineSize(0);
		textLayer.setPaddingX(10);
		textLayer.setPaddingY(10);
		textLayer.setAlpha(255);
		// The warp is cleared before measuring so the bounds come from unwarped text. The source
		// warp is copied back afterwards.
		textLayer.getWarp().reset();

		final String text = textLayer.getText();
		if(text != null && text.trim().length() > 0) {
			textLayer.setText(text, null, src.getWrapLength(), src.isWrapBreakWord());
		} else {
			// No text yet: show a placeholder without wrapping
			textLayer.setText(LocaleManager.getString2(getContext(), 174), null, -1, false);
		}

		// Measures at a fixed size of 16. drawTextLayer later rescales from these bounds.
		textLayer.setTextSize(16.0F);
		textLayer.onBeforeDraw();
		textLayer.copyBoundsTo(textBounds);
		textLayer.getWarp().copyFrom(src.getWarp());
		textLayer.clearExtras();

		refreshCurve();
	}

	private boolean onDragPoint(final float x, final float y) {
		if(activeIndex == -1) {
			return false;
		}

		final int width = getInnerWidth();
		final int height = getInnerHeight();

		// Shifts the touch into the same coordinates used when the knob was pressed.
		float xPos = x - knobRadius;
		float yPos = y - knobRadius;

		final float deltaX = Math.abs(lastPoint.x - xPos);
		final float deltaY = Math.abs(lastPoint.y - yPos);
		// Identical positions are consumed without changing anything.
		if(deltaX <= 0.0F && deltaY <= 0.0F) {
			return true;
		}

		lastPoint.set(xPos, yPos);

		xPos = x - knobRadius - dragOffset.x;
		yPos = y - knobRadius - dragOffset.y;

		final PointF[] points = curve.getPoints();
		// Covers the case where the curve was rebuilt with fewer points during a drag.
		if(activeIndex >= points.length) {
			activeIndex = -1;
			return false;
		}

		// Inner points move between their neighbours; end points stick to the borders
		float minY = 0.0F;
		float maxX;
		float minX;
		float maxY;
		// For an inner knob, the neighbours at 0.2 and 0.6 of a width of 200, with a radius of 10,
		// limit x to 50 through 110.
		if(activeIndex > 0 && activeIndex < points.length - 1) {
			minX = points[activeIndex - 1].x * width + knobRadius;
			maxX = points[activeIndex + 1].x * width - knobRadius;
			maxY = height;
		} else if(deltaX > deltaY) {
			if(activeIndex > 0) {
				minX = points[activeIndex - 1].x * width + knobRadius;
				maxX = width;
			} else {
				minX = 0.0F;
				maxX = points[activeIndex + 1].x * width - knobRadius;
			}
			if(yPos < knobRadius) {
				maxY = 0.0F;
			} else if(yPos > height - knobRadius) {
				maxY = height;
				minY = maxY;
			} else {
				return true;
			}
		} else {
			// For a mostly vertical move, the last knob may slide only along the right edge and
			// the first knob only along the left edge. Each must be within knobRadius of that
			// edge.
			minY = 0.0F;
			if(activeIndex > 0) {
				if(xPos > width - knobRadius) {
					minX = width;
					maxX = width;
					maxY = height;
				} else {
					return true;
				}
			} else if(xPos < knobRadius) {
				minX = 0.0F;
				maxX = 0.0F;
				maxY = height;
			} else {
				return true;
			}
		}

		// Clamps in pixels, then converts back to fractions so the points do not depend on the
		// view size.
		xPos = Math.min(Math.max(xPos, minX), maxX);
		yPos = Math.min(Math.max(yPos, minY), maxY);
		points[activeIndex].x = xPos / width;
		points[activeIndex].y = yPos / height;
		curve.update();
		textLayer.getWarp().setCurvePoints(points);
		postInvalidate();
		return true;
	}

	private boolean onPressPoint(final float x, final float y) {
		final int width = getInnerWidth();
		final int height = getInnerHeight();

		final float xPos = x - knobRadius;
		final float yPos = y - knobRadius;

		activeIndex = -1;
		final PointF[] points = curve.getPoints();
		for(int i = 0; i < points.length; i++) {
			final float pointX = points[i].x * width;
			final float pointY = points[i].y * height;
			// Hit-tests a square 2 × knobRadius wide around each knob. The lowest index wins where
			// knobs overlap.
			if(xPos > pointX - knobRadius && xPos < knobRadius + pointX && yPos > pointY - knobRadius && yPos < knobRadius + pointY) {
				activeIndex = i;
				break;
			}
		}
		if(activeIndex != -1) {
			downPoint.set(points[activeIndex]);
			lastPoint.set(xPos, yPos);
			dragOffset.set(xPos - points[activeIndex].x * width, yPos - points[activeIndex].y * height);
		}
		return activeIndex != -1;
	}

	/**
	 * The knob keeps its dragged position. The drag simply ends.
	 */
	private boolean onReleasePoint(final float x, final float y) {
		if(activeIndex == -1) {
			return false;
		}
		activeIndex = -1;
		return true;
	}

	public synchronized void drawTextLayer(@NonNull final Canvas canvas) {
		int destWidth;
		int destHeight;
		float scaledWidth;
		float scaledHeight;

		canvas.save();

		destWidth = getWidth();
		destHeight = getHeight();

		final float textWidth = textBounds.width();
		final float textHeight = textBounds.height();

		// Fits the text to the view width and half the view height. For example, a 400 × 300 view
		// with 100 × 20 bounds gives min(4, 7.5) = 4, which is 400 × 80 drawn at (0, 110). The max
		// with 1 avoids dividing by zero for empty bounds.
		final float scale = Math.min(destWidth / Math.max(textWidth, 1.0f), destHeight / 2.0f / Math.max(textHeight, 1.0f));
		scaledWidth = textWidth * scale;
		scaledHeight = textHeight * scale;
		final float offsetX = (destWidth - scaledWidth) / 2.0F;
		final float offsetY = (destHeight - scaledHeight) / 2.0F;

		// Mode 1 stretches the text over the whole view, and other nonzero modes with a non-empty
		// warp draw nothing here. Mode 0 or an empty warp draws the fitted, centred text.
		if(!textLayer.getWarp().isEmpty() && textLayer.getWarp().getMode() != 0) {
			if(textLayer.getWarp().getMode() == 1) {
				textLayer.setTextSize(scaledHeight);
				textLayer.setBounds(0.0f, 0.0f, destWidth, destHeight);
				textLayer.drawWithTransform(canvas, DeviceQuirks.isFilterBitmapBroken(false), true);
			}
		} else {
			textLayer.setTextSize(scaledHeight);
			textLayer.setBounds(offsetX, offsetY, offsetX + scaledWidth, offsetY + scaledHeight);
			textLayer.drawWithTransform(canvas, DeviceQuirks.isFilterBitmapBroken(false), true);
		}
		canvas.restore();
	}

	/**
	 * Changes the number of points while keeping both ends. When the two lengths are equal, dst is
	 * left untouched. The moved points are the same objects found in src.
	 */
	private static void resamplePoints(final PointF[] src, final PointF[] dst) {
		final int plen = src.length;
		final int nlen = dst.length;
		if(nlen < plen) {
			final PointF[] pcopy = new PointF[plen];
			for(int i = 0; i < plen; ++i) {
				pcopy[i] = src[i];
			}
			// Repeatedly drop the inner point with the closest neighbours
			for(int i = pcopy.length; i > nlen; --i) {
				// Starts at 2, which is above any possible sum for x values between 0 and 1. For x
				// values 0, 0.1, 0.5 and 1, index 1 scores 0.5 and index 2 scores 0.9, so index 1
				// is dropped.
				float minDiff = 2.0F;
				int minIdx = 1;
				for(int j = 1; j < i - 1; ++j) {
					final float diff = Math.abs(pcopy[j - 1].x - pcopy[j].x) + Math.abs(pcopy[j + 1].x - pcopy[j].x);
					if(diff < minDiff) {
						minDiff = diff;
						minIdx = j;
					}
				}
				for(int j = minIdx; j < i - 1; ++j) {
					pcopy[j] = pcopy[j + 1];
				}
			}
			for(int i = 0; i < dst.length; ++i) {
				dst[i] = pcopy[i];
			}
		} else if(nlen > plen) {
			for(int i = 0; i < plen; ++i) {
				dst[i] = src[i];
			}

			// Repeatedly split the widest gap with a midpoint
			for(int i = plen; i < nlen; ++i) {
				// Only the first widest gap wins, because the comparison is strict. Going from x
				// values 0, 0.5 and 1 to four points inserts 0.25 at index 1.
				float maxDiff = 0.0F;
				int maxIdx = 1;
				for(int j = 1; j < i; ++j) {
					final float diff = Math.abs(dst[j - 1].x - dst[j].x);
					if(diff > maxDiff) {
						maxDiff = diff;
						maxIdx = j;
					}
				}
				final PointF pt = new PointF((dst[maxIdx - 1].x + dst[maxIdx].x) / 2.0F, (dst[maxIdx - 1].y + dst[maxIdx].y) / 2.0F);
				for(int j = i; j > maxIdx; --j) {
					dst[j] = dst[j - 1];
				}
				dst[maxIdx] = pt;
			}
		}
	}

	private boolean cancelDrag(final float x, final float y) {
		if(activeIndex == -1) {
			return false;
		}
		final PointF[] points = curve.getPoints();
		// Puts the knob back where it was at press time and stores that position in the warp
		// again.
		points[activeIndex].set(downPoint);
		curve.update();
		textLayer.getWarp().setCurvePoints(points);
		activeIndex = -1;
		postInvalidate();
		return true;
	}

	/**
	 * Holds the curve points and the count - 1 pairs of control points between them. Getters
	 * return the live arrays, so callers that change points must call update afterwards.
	 */
	public static class BezierCurve {
		@NonNull private final PointF[] points;
		@NonNull private final PointF[] firstControls;
		@NonNull private final PointF[] secondControls;

		public BezierCurve(final int count) {
			// Never fewer than three points.
			points = new PointF[Math.max(count, 3)];
			firstControls = new PointF[points.length - 1];
			secondControls = new PointF[points.length - 1];
			for(int i = 0; i < points.length; i++) {
				points[i] = new PointF();
			}
			for(int i = 0; i < firstControls.length; i++) {
				firstControls[i] = new PointF();
				secondControls[i] = new PointF();
			}
		}

		// Solves the tridiagonal system for the first control points
		private double[] solveTridiagonal(final double[] rhs) {
			// Runs the Thomas algorithm on a matrix with ones off the diagonal and 2, 4, …, 4, 3.5
			// on it. The forward sweep stores the 1/b factors in tempBuffer, and back substitution
			// then uses them.
			final int size = rhs.length;
			final double[] result = new double[size];
			final double[] tempBuffer = new double[size];
			double b = 2.0;
			result[0] = rhs[0] / b;
			for(int i = 1; i < size; i++) {
				tempBuffer[i] = 1.0 / b;
				b = i < size - 1 ? 4.0 : 3.5;
				b -= tempBuffer[i];
				result[i] = (rhs[i] - result[i - 1]) / b;
			}
			for(int i = 1; i < size; i++) {
				result[size - i - 1] -= tempBuffer[size - i] * result[size - i];
			}
			return result;
		}

		private void computeControls() {
			if(points.length - 1 == 1) {
				firstControls[0].x = (points[0].x * 2.0F + points[1].x) / 3.0F;
				firstControls[0].y = (2.0F * points[0].y + points[1].y) / 3.0F;
				secondControls[0].x = 2.0F * firstControls[0].x - points[0].x;
				secondControls[0].y = 2.0F * firstControls[0].y - points[0].y;
				return;
			}
			final int segments = points.length - 1;
			final double[] rhs = new double[segments];
			// Interior rows use 4 × P[i] + 2 × P[i+1]. The first and last rows follow the end
			// conditions that match the 2 and 3.5 diagonal entries in the solver.
			for(int i = 1; i < segments - 1; i++) {
				rhs[i] = 4.0F * points[i].x + 2.0F * points[i + 1].x;
			}
			rhs[0] = points[0].x + 2.0F * points[1].x;
			rhs[segments - 1] = (8.0F * points[segments - 1].x + points[segments].x) / 2.0;
			final double[] x = solveTridiagonal(rhs);
			for(int i = 1; i < segments - 1; i++) {
				rhs[i] = 4.0F * points[i].y + 2.0F * points[i + 1].y;
			}
			rhs[0] = points[0].y + 2.0F * points[1].y;
			rhs[segments - 1] = (8.0F * points[segments - 1].y + points[segments].y) / 2.0;
			final double[] y = solveTridiagonal(rhs);
			for(int i = 0; i < segments; i++) {
				// Replaces the array elements on every update. The arrays themselves stay the
				// same, so held array references see the new controls.
				firstControls[i] = new PointF((float)x[i], (float)y[i]);
				if(i < segments - 1) {
					// Mirrors the next first control about the shared point so neighbouring
					// segments join smoothly. The last segment instead ends halfway between the
					// end point and its first control.
					secondControls[i] = new PointF((float)(2.0F * points[i + 1].x - x[i + 1]), (float)(2.0F * points[i + 1].y - y[i + 1]));
				} else {
					secondControls[i] = new PointF((float)((points[segments].x + x[segments - 1]) / 2.0), (float)((points[segments].y + y[segments - 1]) / 2.0));
				}
			}
		}

		/**
		 * Copies values into the existing points, so the caller's array is not kept. pts may be
		 * shorter than the curve but not longer.
		 */
		public void setPoints(@NonNull final PointF[] pts) {
			for(int i = 0; i < pts.length; i++) {
				points[i].set(pts[i]);
			}
			update();
		}

		@NonNull
		public PointF[] getPoints() {
			return points;
		}

		@NonNull
		public PointF[] getSecondControls() {
			return secondControls;
		}

		public synchronized void update() {
			computeControls();
		}

		/**
		 * Spaces the x values evenly, for example 0, 0.5 and 1 for three points, and sets every y
		 * to 0.5.
		 */
		public void resetPoints() {
			final int len = points.length - 1;
			for(int i = 0; i < points.length; i++) {
				points[i].set(i / (float)len, 0.5f);
			}
			update();
		}

		@NonNull
		public PointF[] getFirstControls() {
			return firstControls;
		}
	}
}
