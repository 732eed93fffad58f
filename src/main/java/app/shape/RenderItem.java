/*
 * Snapshots an editable item for rendering: its kind, a copy of its path, its bounds, a stroke
 * base and the state from createState.
 */
package app.shape;

import android.graphics.Path;
import android.graphics.RectF;

public class RenderItem {
	public String kind;
	public Path path;
	public RectF bounds;
	public float strokeBase;
	public ParamStore style;

	public RenderItem(EditableItem item, Path path, float left, float top, float right, float bottom, float capHeight) {
		// Items that are neither TextElement nor GuideBase leave kind and style null.
		if (item instanceof TextElement) {
			this.kind = "text";
			this.style = item.createState();
		} else if (item instanceof GuideBase) {
			this.kind = "shape";
			this.style = item.createState();
		}

		// The path is copied into a new Path, so later changes to the caller's path do not reach
		// this item.
		this.path = new Path();
		this.path.addPath(path);
		this.bounds = new RectF(left, top, right, bottom);
		// strokeBase is the smaller of capHeight and the bounds height: a capHeight of 12 with
		// bounds 8 high gives 8.
		this.strokeBase = Math.min(capHeight, this.bounds.height());
	}

	public RenderItem(EditableItem item, Path path, RectF bounds, float capHeight) {
		if (item instanceof TextElement) {
			this.kind = "text";
			this.style = item.createState();
		} else if (item instanceof GuideBase) {
			this.kind = "shape";
			this.style = item.createState();
		}

		this.path = new Path();
		this.path.addPath(path);
		this.bounds = new RectF(bounds);
		this.strokeBase = Math.min(capHeight, this.bounds.height());
	}
}
