package app.photo.info;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.RectF;

import app.shape.EditableItem;
import app.shape.SnapGuides;

/**
 * The snap guides of the one shape edited over the image (MaskEditorView): the shape snaps to the
 * image's edges and centre.
 */
public class AlignGuide extends SnapGuides {
    private final RectF imageRect = new RectF();
    private final RectF boundsRect = new RectF();

    public AlignGuide(Context context) {
        super(context);
    }

    public void setImageSize(int width, int height) {
        imageRect.set(0, 0, width, height);
    }

    public String getGuide() {
        return serializeFlags();
    }

    public void setGuide(String guide) {
        parseFlags(guide);
    }

    @Override
    protected void applyOffset(EditableItem item, PointF offset, float maxDistance) {
        snapToRect(offset.x, offset.y, imageRect, maxDistance);
    }

    @Override
    protected void applyZoom(EditableItem item, float maxDistance) {
        item.getRotatedBounds(boundsRect);
        snapRect(boundsRect, imageRect, maxDistance);
    }
}
