/*
 * Binds one shape's line style to the SelectionState interface, so an edit panel can read and set
 * the pattern name, pattern interval and cap. A change to the name also updates the tint of the
 * panel's button.
 */
package app.activity;

import android.content.res.ColorStateList;
import android.widget.ImageButton;

/**
 * Maps the shape's line pattern onto SelectionState. Checked means a round cap, and apply redraws the shape.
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

    @Override
    public void setName(String name) {
        // The new pattern is set on the shape first, then the button icon is updated for the same
        // name with the stored tint.
        this.shape.setLinePattern(name);
        EditPanels.setRatioIconTinted(this.button, name, this.tint);
    }

    @Override
    public String getName() {
        return this.shape.getLinePattern();
    }

    @Override
    public int getSize() {
        // Returns the shape's stroke thickness.
        return this.shape.getStrokeThickness();
    }

    @Override
    public void apply() {
        // The setters only change the shape's values; this call is what makes the shape redraw
        // with them.
        this.shape.invalidateShape();
    }

    /**
     * The value is the line pattern interval.
     */
    @Override
    public void setSize(int size) {
        this.shape.setLinePatternInterval(size);
    }

    @Override
    public boolean isChecked() {
        return this.shape.isLineCapRound();
    }

    @Override
    public void setChecked(boolean checked) {
        this.shape.setLineCapRound(checked);
    }
}
