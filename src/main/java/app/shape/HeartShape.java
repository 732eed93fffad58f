/*
 * Builds a heart outline inside a layer's bounds and reports it as the "Heart" shape type;
 * newInstance makes a copy through copyFrom.
 */
package app.shape;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;

public class HeartShape extends ShapeLayer {
	/**
	 * Reused each time the path is built; it is reset before use so no earlier transform carries
	 * over.
	 */
	private final Matrix matrix3 = new Matrix();

	public HeartShape(Context context) {
		super(context);
	}

	@Override
	public EditableItem newInstance(Context context) {
		GuideBase layer = new HeartShape(context);
		layer.copyFrom(this);
		return layer;
	}

	@Override
	protected void addBoundsPath(Path path, RectF bounds) {
		float left = bounds.left;
		float top = bounds.top;
		float width = bounds.width();
		float height = bounds.height();

		float cx = left + width * 0.5F;
		float cy3 = top + height * 0.3F;
		float cy45 = top + height * 0.6F;
		float cy9 = top + height * 0.9F;

		path.moveTo(cx, cy3);
		path.cubicTo(left + width * 0.9F, top + height * 0.0F,
			left + width * 1.0F, cy45, cx, cy9);
		path.cubicTo(left + width * 0.0F, cy45,
			left + width * 0.1F, top + height * 0.0F, cx, cy3);
		path.close();

		matrix3.reset();
		matrix3.postTranslate(0.0F, -0.0591F * height);
		matrix3.postScale(1.4769F, 1.4667F, bounds.centerX(), bounds.centerY());
		path.transform(matrix3);
	}

	@Override
	public float getContentWidth() {
		return 1.0F;
	}

	@Override
	public String getType() {
		return "Heart";
	}
}
