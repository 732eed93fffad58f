/*
 * Builds a regular polygon path, optionally star-shaped and with rounded corners, in a unit
 * square, then maps it onto the bounds. Setters clamp the side count, concave length, roundness
 * and round mode. readProperties and writeProperties persist these four values through ParamStore
 * under the keys that hasPropertyChanges compares. buildPolygon reuses xs, ys and matrix6 between
 * calls and reallocates the arrays only when the vertex count changes.
 */
package app.shape;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;

public class PolygonShape extends MenuShape {
	private int numberOfSides=5;		// 边数
	private int concaveLength = 0;  	// 凹边长度 (百分数)
	private int round = 0;          	// 顶点圆滑 (百分数)
	private int roundMode = 0;      	// 圆滑模式 (0=所有, 1=偶数个, 2=奇数个)
	
	/**
	 * Scratch vertex coordinates in the unit square, with one slot per path point.
	 */
	private float[] xs = null;
	private float[] ys = null;
	private final Matrix matrix6 = new Matrix();

	public PolygonShape(Context context) {
		super(context);
	}

	/**
	 * 取得凹边长度
	 */
	public int getConcaveLength() {
		return concaveLength;
	}

	/**
	 * 取得边数
	 */
	public int getNumberOfSides() {
		return numberOfSides;
	}

	/**
	 * 取得顶点圆滑
	 */
	public int getRound() {
		return round;
	}

	/**
	 * 取得圆滑模式。
	 */
	public int getRoundMode() {
		return roundMode;
	}

	@Override
	public EditableItem newInstance(Context context) {
		PolygonShape si = new PolygonShape(context);
		si.copyFrom(this);
		return si;
	}

	@Override
	protected void addBoundsPath(Path dPath, RectF bounds) {
		buildPolygon(dPath, bounds, numberOfSides, concaveLength, round);
	}

	@Override
	protected void readProperties(ParamStore ps) {
		super.readProperties(ps);
		// Loaded values pass through the setters. For example, a stored side count of 30 becomes
		// 24.
		setNumberOfSides(ps.getInt("numberOfSides", numberOfSides));
		setConcaveLength(ps.getInt("concaveLength", concaveLength));
		setRound(ps.getInt("round", round));
		setRoundMode(ps.getInt("roundMode", roundMode));
	}

	@Override
	protected void writeProperties(ParamStore ps) {
		super.writeProperties(ps);
		ps.putInt("numberOfSides", numberOfSides);
		ps.putInt("concaveLength", concaveLength);
		ps.putInt("round", round);
		ps.putInt("roundMode", roundMode);
	}

	/**
	 * 设置凹边长度。
	 * @param length: 百分数 (0至95)
	 */
	public void setConcaveLength(int length) {
		if (length < 0) length = 0; else if (length > 95) length = 95;
		concaveLength = length;
	}

	/**
	 * 设置边数。
	 */
	public void setNumberOfSides(int count) {
		if (count < 3) count = 3; else if (count > 24) count = 24;
		numberOfSides = count;
	}

	/**
	 * 设置顶点圆滑。
	 * @param percentage: 百分数 (0至100)
	 */
	public void setRound(int percentage) {
		if (percentage < 0) percentage = 0; else if (percentage > 100) percentage = 100;
		round = percentage;
	}

	/**
	 * 设置圆滑模式。
	 * @param mode: 0=所有, 1=偶数个, 2=奇数个
	 */
	public void setRoundMode(int mode) {
		if (mode != 1 && mode != 2)
			mode = 0;
		roundMode = mode;
	}

	private void buildPolygon(Path dPath, RectF bounds, int side, int concave, int roundVal) {
		// For example, concave 40 gives ratio 0.6, so each inward point sits at 60% of the edge
		// midpoint's distance from the centre.
		float ratio = (100 - concave) / 100f;
		// The first vertex is at -90 degrees, which is top centre (0.5, 0).
		float xx1 = (float)Math.cos(-(float)(Math.PI / 2)) * 0.5f + 0.5f;
		float yy1 = (float)Math.sin(-(float)(Math.PI / 2)) * 0.5f + 0.5f;
		float xx2=0, yy2, xmin=0, xmax=0, ymin=0, ymax=0;
		boolean hasConcaves = concave > 0;
		// With concaves there are twice as many points, alternating outer vertex (even i) and
		// inward midpoint (odd i).
		int num = hasConcaves ? side * 2 : side;

		if (xs == null || xs.length != num) {
			xs = new float[num];
			ys = new float[num];
		}

		for (int j=0, k=0; j<side; j++) {
			// Each pass stores the current vertex xx1 and computes the next one, so the midpoint
			// can use both.
			double angle = Math.PI * 2 * (j + 1) / side - (float)(Math.PI / 2);
			xx2 = (float)Math.cos(angle) * 0.5f + 0.5f;
			yy2 = (float)Math.sin(angle) * 0.5f + 0.5f;
			if (j == 0) {
				xs[k] = xx1; ys[k++] = yy1;
				xmin = xmax = xx1;
				ymin = ymax = yy1;
			} else {
				xs[k] = xx1; ys[k++] = yy1;
				// The bounding box is taken from outer vertices only; inward points lie inside it.
				if (xx1 < xmin) xmin = xx1;
				else if (xx1 > xmax) xmax = xx1;
				if (yy1 < ymin) ymin = yy1;
				else if (yy1 > ymax) ymax = yy1;
			}
			if (hasConcaves) {
				xs[k] = 0.5f + ((xx2 + xx1) / 2 - 0.5f) * ratio;
				ys[k++] = 0.5f + ((yy2 + yy1) / 2 - 0.5f) * ratio;
			}
			xx1 = xx2;
			yy1 = yy2;
		}

		if (roundVal == 0) {
			// 无圆角
			for (int i=0; i<num; i++) {
				if (i == 0)
					dPath.moveTo(xs[i], ys[i]);
				else
					dPath.lineTo(xs[i], ys[i]);
			}
		} else {
			float _round = roundVal / 100f;
			// Without concaves the rounding amount is halved.
			if (!hasConcaves) _round *= 0.5f;

			int evenOrAll, oddOrAll;
			switch (roundMode) {
				case 1: evenOrAll=1; oddOrAll=0; break;
				case 2: evenOrAll=0; oddOrAll=1; break;
				default: evenOrAll=oddOrAll=1; break;
			}
			boolean canRoundVertex;

			for (int i=0, p1,p2; i<num; i++) {
				p1 = i-1; if (p1 < 0) p1 += num;
				p2 = i+1; if (p2 >= num) p2 -= num;
				float x = xs[i];
				float y = ys[i];
				float x1 = (xs[p1] + x) / 2,   y1 = (ys[p1] + y) / 2;
				float x2 = (xs[p2] + x) / 2,   y2 = (ys[p2] + y) / 2;
				// By this test, mode 1 rounds odd positions (inward points) and mode 2 rounds even
				// positions (outer vertices). Any other mode, or a shape without concaves, rounds
				// every point.
				if (hasConcaves)
					canRoundVertex = !((evenOrAll == 0 || i % 2 == 0) && (oddOrAll == 0 || i % 2 != 0));
				else
					canRoundVertex = true;
				if (!canRoundVertex) {
					x1 = x2 = x;
					y1 = y2 = y;
				} else {
					// Each curve endpoint moves from the vertex toward a half-edge midpoint by
					// _round. At 1.0 the curve spans the whole half edges.
					x1 = x + (x1 - x) * _round;
					y1 = y + (y1 - y) * _round;
					x2 = x + (x2 - x) * _round;
					y2 = y + (y2 - y) * _round;
				}
				// A line to the curve start, then a quadratic curve that uses the vertex as its
				// control point. An unrounded point becomes a sharp corner.
				if (i == 0)
					dPath.moveTo(x1, y1);
				else
					dPath.lineTo(x1, y1);
				if (canRoundVertex)
					dPath.quadTo(x, y, x2, y2);
			}
		}

		dPath.close();
		matrix6.reset();
		// Worked example for a pentagon: the outer extent is about 0.951 by 0.905, so the path is
		// stretched to fill the bounds exactly on both axes.
		float xscale = bounds.width() / (xmax - xmin);
		float yscale = bounds.height() / (ymax - ymin);
		float x0 = bounds.centerX();
		float y0 = bounds.centerY();
		// Moves the box centre onto the bounds centre first, then scales about that point.
		matrix6.postTranslate(x0 - (xmin + xmax) / 2, y0 - (ymin + ymax) / 2);
		matrix6.postScale(xscale, yscale, x0, y0);
		dPath.transform(matrix6);
	}

	@Override
	protected void fillPathRect(Path dPath, RectF bounds) {
		// Always a plain pentagon, whatever the current settings; this also overwrites xs and ys.
		buildPolygon(dPath, bounds, 5, 0, 0);
	}

	@Override
	public void onCopiedFrom(ShapeLayer source) {
		super.onCopiedFrom(source);
		if (source instanceof PolygonShape) {
			PolygonShape si = (PolygonShape)source;
			numberOfSides = si.numberOfSides;
			concaveLength = si.concaveLength;
			round = si.round;
			roundMode = si.roundMode;
		}
	}

	@Override
	protected boolean hasPropertyChanges(ParamStore ps) {
		return super.hasPropertyChanges(ps)
				|| numberOfSides != ps.getInt("numberOfSides", numberOfSides)
				|| concaveLength != ps.getInt("concaveLength", concaveLength)
				|| round != ps.getInt("round", round)
				|| roundMode != ps.getInt("roundMode", roundMode);
	}

	@Override
	public float getContentWidth() {
		return 1;
	}

	@Override
	public String getType() {
		return "Polygon";
	}
}
