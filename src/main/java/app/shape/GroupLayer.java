/*
 * Groups several EditableItem children into one item whose geometry comes from the union of the
 * children's rotated bounds. setChildren records that union in contentBounds. Drawing, lock-ratio
 * resizing and layoutChildren all scale between contentBounds and the group's current width and
 * height. State calls go either to every child or to children until one reports true.
 * layoutChildren writes the group's position, scale, rotation, mirroring and alpha back into each
 * child, and newInstance deep-copies the children through their own newInstance.
 */
package app.shape;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.RectF;

import java.util.ArrayList;

public class GroupLayer extends EditableItem {

    /**
     * Children in drawing order, with index 0 at the bottom; setChildren replaces the whole list.
     */
    private final ArrayList<EditableItem> children = new ArrayList<>();
    private final RectF tempBounds = new RectF();
    /**
     * Union of the children's rotated bounds in their own coordinates, as measured by the last
     * setChildren; it stays all zero for an empty list.
     */
    private final RectF contentBounds = new RectF();
    private final PointF tempPoint4 = new PointF();

    public GroupLayer(Context context) {
        super(context);
    }

    /**
     * Set children layers and update contentBounds.
     *
     * @param list      children item list
     * @param resetSize reset this item bounds based on contentBounds
     */
    public void setChildren(ArrayList<EditableItem> list, boolean resetSize) {
        children.clear();
        children.addAll(list);
        // The current bounds are read before contentBounds is reused because an inverted edge pair
        // (left greater than right) is how a flip is detected here, and that flip must survive a
        // size reset.
        copyBoundsTo(contentBounds);
        boolean isFlipX = contentBounds.left > contentBounds.right;
        boolean isFlipY = contentBounds.top > contentBounds.bottom;
        contentBounds.set(0, 0, 0, 0);
        int size = children.size();
        for (int i = 0; i < size; i++) {
            EditableItem layer = children.get(i);
            layer.getRotatedBounds(tempBounds);
            // The first child seeds the union and later ones only widen it, e.g. children at
            // (0,0,50,50) and (40,10,120,30) give (0,0,120,50).
            if (i == 0) {
                contentBounds.set(tempBounds);
            } else {
                if (tempBounds.left < contentBounds.left) {
                    contentBounds.left = tempBounds.left;
                }
                if (tempBounds.top < contentBounds.top) {
                    contentBounds.top = tempBounds.top;
                }
                if (tempBounds.right > contentBounds.right) {
                    contentBounds.right = tempBounds.right;
                }
                if (tempBounds.bottom > contentBounds.bottom) {
                    contentBounds.bottom = tempBounds.bottom;
                }
            }
        }
        if (resetSize) {
            // Swapping the edges back reproduces the inverted pair, so a group flipped on X before
            // the call stays flipped after its bounds become the union.
            tempBounds.set(contentBounds);
            if (isFlipX) { // Flip X
                float tmp = tempBounds.left;
                tempBounds.left = tempBounds.right;
                tempBounds.right = tmp;
            }
            if (isFlipY) {
                float tmp = tempBounds.top;
                tempBounds.top = tempBounds.bottom;
                tempBounds.bottom = tmp;
            }
            setBounds(tempBounds.left, tempBounds.top, tempBounds.right, tempBounds.bottom);
        }
    }

    @Override
    protected void drawExtras(Canvas canvas, boolean highQuality, boolean transform) {
        float width = getWidth();
        float height = getHeight();
        // One uniform factor, taken from the longer side of contentBounds, maps content to the
        // item, e.g. content 200 by 100 drawn 400 wide gives scale 2.
        float scale = contentBounds.width() > contentBounds.height() ?
                (width / contentBounds.width()) : (height / contentBounds.height());
        boolean mirroredX = isFlipX();
        boolean mirroredY = isFlipY();
        int sx = mirroredX ? -1 : 1;
        int sy = mirroredY ? -1 : 1;
        if (sx != 1 || sy != 1) {
            // Mirrors about the item's centre before the translation, so the flip covers the whole
            // group.
            canvas.scale(sx, sy, width / 2, height / 2);
        }
        // Shifts so that the content's scaled top-left corner lands at the item's origin.
        canvas.translate(
                -contentBounds.left * scale,
                -contentBounds.top * scale);
        int alpha = getAlpha();
        float alphaScale = alpha / 255f;
        int size = children.size(); // Draw from bottom to top
        for (int i = 0; i < size; i++) {
            EditableItem layer = children.get(i);
            if (layer.isVisible()) {
                canvas.save();
                // Each child gets the group's alpha as a fraction (128 gives about 0.5) through
                // setScale for this one drawScaled call, and is set back to 1 afterwards; save and
                // restore keep each child's canvas changes from reaching the next child.
                layer.setScale(alphaScale);
                layer.drawScaled(canvas, scale, highQuality, transform);
                layer.setScale(1.0f);
                canvas.restore();
            }
        }
    }

    @Override
    public boolean hasFlagState(int layerChangeCode) {
        // Reports true if the group itself or any child has the flag; the loop stops at the first
        // child that does.
        if (super.hasFlagState(layerChangeCode)) {
            return true;
        }
        for (EditableItem layer : children) {
            if (layer.hasFlagState(layerChangeCode)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean applyState(int layerChangeCode) {
        // Stops at the first of the group or its children that returns true, so later children are
        // not visited in that call.
        if (super.applyState(layerChangeCode)) {
            return true;
        }
        for (EditableItem layer : children) {
            if (layer.applyState(layerChangeCode)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void restoreState(int layerChangeCode) {
        // Unlike the two methods above, restore and capture visit the group and every child.
        super.restoreState(layerChangeCode);
        for (EditableItem layer : children) {
            layer.restoreState(layerChangeCode);
        }
    }

    @Override
    public void captureState(int layerChangeCode) {
        super.captureState(layerChangeCode);
        for (EditableItem layer : children) {
            layer.captureState(layerChangeCode);
        }
    }

    @Override
    public boolean isFixed() {
        // A group always reports true here, whatever its children.
        return true;
    }

    /**
     * Layout children based on this layer's width and height.
     */
    public ArrayList<EditableItem> layoutChildren(boolean clear) {
        // With clear false the children are returned untouched; with true they are rewritten in
        // place, and the group's own list, not a copy, is returned.
        if (clear) {
            boolean mirroredX = isMirroredX();
            boolean mirroredY = isMirroredY();
            // Mirroring is the mirror flag combined with the flip flag by exclusive or, so both
            // set on one axis cancel out.
            if (isFlipX()) mirroredX = !mirroredX;
            if (isFlipY()) mirroredY = !mirroredY;
            float scale = contentBounds.width() > contentBounds.height() ?
                    getWidth() / contentBounds.width() : getHeight() / contentBounds.height();
            float cx = getCenterX();
            float cy = getCenterY();
            float rotation = getRotation();
            float centerX = contentBounds.centerX();
            float centerY = contentBounds.centerY();
            int alpha = getAlpha();
            int size = children.size();
            for (int i = 0; i < size; i++) {
                EditableItem layer = children.get(i);
                // Adjust position to center of parent
                float px = layer.getCenterX() - centerX;
                float py = layer.getCenterY() - centerY;
                float angle = layer.getAngle();
                float startAngle = angle;
                float shadowAngle = layer.getShadowAngle();
                if (mirroredX) {
                    px = -px;
                    if (layer instanceof LineShapeBase) {
                        // Lines change angle instead of flipping: on X, 30 degrees becomes 150,
                        // and on Y, 30 becomes 330; other flippable shapes toggle their flip flag
                        // and take 360 minus the angle.
                        angle = normalizeAngle(180 - angle);
                    } else if (layer.canFlip()) { // Flip naturally for non-line shapes
                        layer.setFlipX(!layer.isFlipX());
                        angle = normalizeAngle(360 - angle);
                    }
                    shadowAngle = 360 - shadowAngle;
                }
                if (mirroredY) {
                    py = -py;
                    if (layer instanceof LineShapeBase) {
                        angle = normalizeAngle(360 - angle);
                    } else if (layer.canFlip()) { // Flip naturally for non-line shapes
                        layer.setFlipY(!layer.isFlipY());
                        angle = normalizeAngle(360 - angle);
                    }
                    shadowAngle = 180 - shadowAngle;
                }
                // The shadow angle is mirrored (360 minus it on X, 180 minus it on Y) and then
                // expressed relative to the group's rotation.
                layer.setShadowAngle((int) normalizeAngle(shadowAngle - rotation));
                layer.scaleBounds(scale);
                float x = cx + px * scale;
                float dx = x - layer.getCenterX();
                float y = cy + py * scale;
                float dy = y - layer.getCenterY();
                layer.offsetBy(dx, dy);
                // The angle is written only when the group is rotated or a mirror changed it;
                // before that, rotatePoint turns the centre about the group centre.
                if (rotation != 0 || angle != startAngle) {
                    if (rotation != 0) {
                        rotatePoint(x, y, cx, cy, rotation, tempPoint4);
                        dx = tempPoint4.x - layer.getCenterX();
                        dy = tempPoint4.y - layer.getCenterY();
                        layer.offsetBy(dx, dy);
                    }
                    layer.setAngle(normalizeAngle(angle + rotation));
                }
                if (alpha != 255) {
                    // Multiplies the alphas in integer arithmetic, e.g. group 128 and child 200
                    // give 25600/255 = 100.
                    layer.setAlpha((layer.getAlpha() * alpha) / 255);
                }
            }
        }
        return children;
    }

    @Override
    public void clearExtras() {
        super.clearExtras();
        for (EditableItem layer : children) {
            layer.clearExtras();
        }
    }

    private EditableItem copyChild(Context context, EditableItem layer) {
        EditableItem copy = layer.newInstance(context);
        // A copy fails when newInstance returns null or, for an OutlineLayer, when applyHandleMask
        // on the copy returns false.
        if (copy == null) return null;
        if (layer instanceof OutlineLayer) {
            if (!((OutlineLayer) copy).applyHandleMask()) {
                return null;
            }
        }
        return copy;
    }

    @Override
    public EditableItem newInstance(Context context) {
        ArrayList<EditableItem> copyList = new ArrayList<>();
        for (EditableItem layer : children) { // Copy layers
            layer = copyChild(context, layer);
            // On the first failed copy, the copies made so far have their extras cleared and the
            // whole copy returns null.
            if (layer == null) { // Abort
                for (EditableItem item : copyList) {
                    item.clearExtras();
                }
                copyList.clear();
                return null;
            }
            copyList.add(layer);
        }
        GroupLayer group = new GroupLayer(context);
        group.copyFrom(this);
        // resetSize is false so the bounds taken by copyFrom stay, and only contentBounds is
        // recomputed from the copies.
        group.setChildren(copyList, false);
        return group;
    }

    @Override
    public float scaleByLockRatio(float value, boolean horizontal) {
        // The lock ratio follows the content's proportions, e.g. content 200 by 100 turns a
        // horizontal 300 into 150; empty content leaves the value as is.
        float srcWidth = contentBounds.width();
        float srcHeight = contentBounds.height();
        if (srcWidth <= 0 || srcHeight <= 0) return value;
        return horizontal? value * srcHeight / srcWidth : value * srcWidth / srcHeight;
    }

    @Override
    protected void applyLockRatio(RectF oldBounds, RectF newBounds, int mode, boolean isOnScreen) {
        float srcWidth = contentBounds.width();
        float srcHeight = contentBounds.height();
        if (srcWidth <= 0 || srcHeight <= 0) return;
        adjustRatio(oldBounds, newBounds, mode, srcWidth, srcHeight);
    }

    @Override
    public void onLayout(int l, int t, int r, int b) {
    }
}
