package app.activity;

import android.content.res.ColorStateList;
import android.widget.ImageButton;

/**
 * Maps a shape onto SelectionState. Checked means visible, and apply redraws the shape.
 */
class TextStyleCallback2 implements EditPanels.SelectionState {
    final ShapeStyleDialog dialog;
    final ShapeView shape;
    final ImageButton button;
    final ColorStateList tint;

    TextStyleCallback2(ShapeStyleDialog dialog, ShapeView shape, ImageButton button, ColorStateList tint) {
        this.dialog = dialog;
        this.shape = shape;
        this.button = button;
        this.tint = tint;
    }

    /**
     * The button icon is retinted to match the new name, so the two stay in step.
     */
    @Override
    public void setName(String name) {
        this.shape.setShapeName(name);
        EditPanels.setRatioIconTinted(this.button, name, this.tint);
    }

    @Override
    public String getName() {
        return this.shape.getName();
    }

    @Override
    public int getSize() {
        return this.shape.getStrokeThickness();
    }

    @Override
    public void apply() {
        this.shape.invalidateShape();
    }

    /**
     * The value goes to the shape's scale, while getSize reads the stroke thickness.
     */
    @Override
    public void setSize(int size) {
        this.shape.setScale(size);
    }

    @Override
    public boolean isChecked() {
        return this.shape.isVisible();
    }

    @Override
    public void setChecked(boolean checked) {
        this.shape.setVisible(checked);
    }
}
