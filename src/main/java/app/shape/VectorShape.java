/*
 * Shape whose outline comes from a vector resource loaded by resource id and mapped onto the
 * item's bounds.
 */
package app.shape;

import android.content.Context;
import android.graphics.Path;
import android.graphics.RectF;

public class VectorShape extends ShapeLayer {
    private int resId;
    private VectorPathLoader vector;

    public VectorShape(Context context, int resId) {
        super(context);
        this.resId = resId;
        vector = new VectorPathLoader();
        vector.load(context, resId, false);
    }

    @Override
    public EditableItem newInstance(Context context) {
        // Passes the same resource id, so the copy loads the same vector.
        ShapeLayer item = new VectorShape(context, resId);
        item.copyStateFrom(this);
        return item;
    }

    @Override
    protected void addBoundsPath(Path path, RectF rect) {
        vector.mapPathToRect(path, rect.left,rect.top,rect.right,rect.bottom);
    }

    @Override
    public String getType() {
        // Type includes the vector's name, so different vectors report different types.
        return "Vector:"+vector.getName();
    }

    @Override
    public float getContentWidth() {
        // Returns the vector's width divided by its height.
        return vector.getWidth()/vector.getHeight();
    }
}
