/*
 * Stores a quad as four corners in fractions of the image size and builds an Android Matrix that
 * maps the image bounds onto it. getMatrix scales the corners by the bounds, and computeMatrix
 * normalizes the bounds to the unit square before applying the corner homography. Corners
 * round-trip through a "v0:" string, and backup and restore keep one saved copy.
 */
package app.shape;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;

import lib.image.bitmap.BitmapStore;

public class PerspectiveQuad {
	private float[] corners = new float[8];  // top-left, top-right, bottom-right, bottom-left
	private float[] savedCorners = new float[8];
	
	/**
	 * Reused by every computeMatrix call, so each returned Matrix is overwritten by the next call.
	 */
	private Matrix matrix = new Matrix();
	private Matrix tempMatrix = new Matrix();
	
	public PerspectiveQuad() {
		reset();
	}
	public void copyFrom(PerspectiveQuad other) {
		System.arraycopy(other.corners, 0, corners, 0, corners.length);
		System.arraycopy(other.savedCorners, 0, savedCorners, 0, savedCorners.length);
	}
	public void setCorners(PointF[] pts) {
		corners[0] = pts[0].x;
		corners[1] = pts[0].y;
		corners[2] = pts[1].x;
		corners[3] = pts[1].y;
		corners[4] = pts[2].x;
		corners[5] = pts[2].y;
		corners[6] = pts[3].x;
		corners[7] = pts[3].y;
	}
	public boolean isDefault() {
		return corners[0] == 0 && corners[1] == 0
				&& corners[2] == 1 && corners[3] == 0
				&& corners[4] == 1 && corners[5] == 1
				&& corners[6] == 0 && corners[7] == 1;
	}
	/**
	 * The unit square, which isDefault tests for and getMatrix turns into an identity mapping.
	 */
	public void reset() {
		corners[0] = 0;
		corners[1] = 0;
		corners[2] = 1;
		corners[3] = 0;
		corners[4] = 1;
		corners[5] = 1;
		corners[6] = 0;
		corners[7] = 1;
	}
	/**
	 * Default corners give "v0:0.0:0.0,1.0:0.0,1.0:1.0,0.0:1.0", the layout deserialize reads
	 * back.
	 */
	public String serialize() {
		return  "v" + 0
				+ ":" + corners[0] + ":" + corners[1]
				+ "," + corners[2] + ":" + corners[3]
				+ "," + corners[4] + ":" + corners[5]
				+ "," + corners[6] + ":" + corners[7];
	}
	public void getCorners(PointF[] pts) {
		pts[0].x = corners[0];
		pts[0].y = corners[1];
		pts[1].x = corners[2];
		pts[1].y = corners[3];
		pts[2].x = corners[4];
		pts[2].y = corners[5];
		pts[3].x = corners[6];
		pts[3].y = corners[7];
	}
	
	public void backup() {
		System.arraycopy(corners, 0, savedCorners, 0, corners.length);
	}
	public void restore() {
		System.arraycopy(savedCorners, 0, corners, 0, corners.length);
	}
	
	public void deserialize(String pipeData) {
		// Input that is null, empty, lacks the "v0:" prefix or has fewer than four groups leaves
		// the unit square; only the text before the first pipe is read.
		reset();
		if ( pipeData != null && pipeData.length() > 0) {
			String[] splits = pipeData.split("\\|");
			if (splits[0].startsWith("v0:")) {
				String[] indivs = splits[0].substring(3).split(",");
				if (indivs.length >= 4) {
					float left;
					float top;
					for (int i = 0; i < 4; i++) {
						String[] axis = indivs[i].split(":");
						// A group without a colon sets that corner to 0,0, and each coordinate
						// that fails to parse becomes 0 on its own.
						left = 0;
						top = 0;
						if (axis.length >= 2) {
							try {
								left = Float.parseFloat(axis[0]);
							} catch (Exception ignore) {}
							try {
								top = Float.parseFloat(axis[1]);
							} catch (Exception ignore) {}
						}
						corners[i*2] = left;
						corners[i*2+1] = top;
					}
				}
			}
		}
	}

	public Matrix getMatrix(float left, float top, float right, float bottom) {
		// Bottom-left goes in as the third point and bottom-right as the fourth, the order
		// computeMatrix's formulas use; left and top enter only through the normalizing translate.
		return computeMatrix(
				left, top, right, bottom,
				corners[0] * right, corners[1] * bottom,
				corners[2] * right, corners[3] * bottom,
				corners[6] * right, corners[7] * bottom,
				corners[4] * right, corners[5] * bottom);
		
	}

	public Matrix computeMatrix(float left, float top, float right, float bottom,
	                                   float x0, float y0, float x1, float y1, float x2, float y2, float x3, float y3) {
		matrix.reset();

		float nRight = (right > 0) ? 1f / right : 1f;
		float nBottom = (bottom > 0) ? 1f / bottom : 1f;

		matrix.postTranslate(-left, -top);
		matrix.postScale(nRight, nBottom) ;
		
		// Homography mapping the unit square onto the four points
		float[] m = new float[9];

		float dx1 = x1 - x3;
		float dx2 = x2 - x3;
		float dx = x0 - x1 + x3 - x2;
		float dy1 = y1 - y3;
		float dy2 = y2 - y3;
		float dy = y0 - y1 + y3 - y2;
		
		// With default corners on bounds 0,0,100,50, dx and dy are 0, so m maps u,v to 100u,50v
		// and, after the 1/100 and 1/50 scale, the whole matrix is identity.
		if (dx == 0 && dy == 0) {
			// Affine case
			m[0] = x1 - x0;
			m[1] = x3 - x1;
			m[2] = x0;
			m[3] = y1 - y0;
			m[4] = y3 - y1;
			m[5] = y0;
			m[6] = 0;
			m[7] = 0;
		} else {
			float den = dy2 * dx1 - dx2 * dy1;
			// A zero denominator takes 1 for both perspective terms instead of dividing.
			m[6] = (den == 0) ? 1f : (dx * dy2 - dy * dx2) / den;
			m[7] = (den == 0) ? 1f : (dx1 * dy - dy1 * dx) / den;
			m[0] = x1 - x0 + m[6] * x1;
			m[1] = x2 - x0 + m[7] * x2;
			m[2] = x0;
			m[3] = y1 - y0 + m[6] * y1;
			m[4] = y2 - y0 + m[7] * y2;
			m[5] = y0;
		}
		
		m[8] = 1;
		
		tempMatrix.setValues(m);
		matrix.postConcat(tempMatrix);
		
		return matrix;
	}

	public static void apply(Context context, EditableItem dstBitmap, EditableItem srcImage, BitmapStore as, ShapeAction action) {
		ToolPanel.createPanel(context, dstBitmap, srcImage, as, action);
	}
}
