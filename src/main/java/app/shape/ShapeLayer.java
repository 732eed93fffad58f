package app.shape;

import android.content.Context;

/**
 * Base of every shape the editor adds as a layer: the fill, stroke and shadow drawing of GuideBase,
 * plus the hooks its subclasses override.
 */
public abstract class ShapeLayer extends GuideBase {
    public ShapeLayer(Context context) {
        super(context);
    }

    public void copyStateFrom(ShapeLayer source) {
        copyFrom(source);
    }

    @Override
    public void onCopiedFrom(GuideBase source) {
        super.onCopiedFrom(source);
        if (source instanceof ShapeLayer) {
            onCopiedFrom((ShapeLayer) source);
        }
    }

    public void onCopiedFrom(ShapeLayer source) {
    }

    public void onBoundsChanged() {
    }

    public boolean isSimpleShape() {
        return false;
    }

    public boolean canRotate() {
        return true;
    }

    public boolean canScale() {
        return true;
    }

    public boolean isAspectRatioLocked() {
        return false;
    }

    /**
     * Colour stops of the fill; fewer than two reset it.
     */
    public void setColors(int[] colors) {
        getFillColor().setColorStops(colors, new float[colors.length]);
    }

    public void setStrokeEnabled(boolean enabled) {
        if (!enabled) {
            setStrokeThickness(0);
        }
    }
}
