/*
 * Draws a circle or pie slice that stays square. onBeforeDraw and onLayout shrink the bounds to
 * the shorter side around the old centre, while applyLockRatio grows the short side to match the
 * long one. addBoundsPath uses startAngle and sweepAngle from AngleShape: a full circle at exactly
 * 360, otherwise a wedge from the centre along the arc. The shape reports itself as fixed and not
 * transformable, and it returns lock-ratio scales unchanged.
 */
package app.shape;

import android.content.Context;
import android.graphics.Path;
import android.graphics.RectF;

public class CircleShape extends AngleShape {
	private final RectF bounds11 = new RectF();

	public CircleShape(Context context) {
		super(context);
	}

	@Override
	public EditableItem newInstance(Context context) {
		CircleShape si = new CircleShape(context);
		si.copyFrom(this);
		return si;
	}

	@Override
	protected void addBoundsPath(Path dPath, RectF bounds) {
		// Exact comparison: any other sweep, even one past 360, takes the wedge branch.
		if (sweepAngle == 360)
			dPath.addCircle(bounds.centerX(), bounds.centerY(), bounds.width() / 2, Path.Direction.CW);
		else {
			dPath.moveTo(bounds.centerX(), bounds.centerY());
			dPath.arcTo(bounds, startAngle, sweepAngle);
			dPath.close();
		}
	}

	@Override
	protected void addRectPath(Path dPath, RectF bounds) {
		// Starts at the first point from computeOffsets relative to the centre, follows the arc,
		// then runs a line to the second point without closing the path.
		float x0 = bounds.centerX();
		float y0 = bounds.centerY();
		float r = bounds.width() / 2;
		float[] p = computeOffsets(r, r);
		dPath.moveTo(x0 + p[0], y0 + p[1]);
		dPath.arcTo(bounds, startAngle, sweepAngle);
		dPath.lineTo(x0 + p[2], y0 + p[3]);
	}

	@Override
	public void onBeforeDraw() {
		super.onBeforeDraw();
		// 保持正圆：取宽高中较小者，并以原中心为中心
		getSortedBounds(bounds11);
		// Worked example: bounds (0,0,100,60) give side 60, left 20 and top 0, so the result is
		// (20,0,80,60).
		float side = Math.min(bounds11.width(), bounds11.height());
		float left = (bounds11.left + bounds11.right - side) / 2;
		float top = (bounds11.top + bounds11.bottom - side) / 2;
		setBounds(left, top, left + side, top + side);
	}

	@Override
	protected void fillPathRect(Path dPath, RectF bounds) {
		dPath.addCircle(bounds.centerX(), bounds.centerY(), bounds.width() / 2, Path.Direction.CW);
	}

	@Override
	public void onLayout(int left, int top, int right, int bottom) {
		super.onLayout(left, top, right, bottom);
		float side = Math.min(getWidth(), getHeight());
		resizeCentered(side, side);
	}

	@Override
	protected void applyLockRatio(RectF bounds0, RectF bounds, int vTouchEnd, boolean hTouchEnd) {
		if (vTouchEnd == 0)
			// 采用自动模式找出自动的方向
			vTouchEnd = bounds.width() > bounds.height() ? -1 : (bounds.width() < bounds.height() ? 1 : 0);
		if (vTouchEnd < 0) {    // 按宽度调整高度
			// Worked example: 100 wide by 60 high gives dw 20, so top moves up 20 and bottom down
			// 20, making a 100×100 box centred on the same line.
			float dw = (bounds.width() - bounds.height()) / 2;
			bounds.top -= dw;
			bounds.bottom += dw;
		} else if (vTouchEnd > 0) { // 按高度调整宽度
			float dh = (bounds.height() - bounds.width()) / 2;
			bounds.left -= dh;
			bounds.right += dh;
		}
	}

	@Override
	public boolean canTransform() {
		return false;
	}

	@Override
	public float scaleByLockRatio(float scale, boolean enable) {
		return scale;
	}

	@Override
	public boolean isFixed() {
		return true;
	}

	@Override
	public String getType() {
		return "Circle";
	}
}
