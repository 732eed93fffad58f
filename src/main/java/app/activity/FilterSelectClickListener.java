package app.activity;

import android.content.res.ColorStateList;
import android.view.View;
import android.widget.ImageButton;

import java.util.ArrayList;

import app.shape.ShapeLibrary;

/**
 * A shape button of the shape dialog: the preview takes the shape, only this button stays
 * selected, and the line pattern button shows only for shapes that have one.
 */
class FilterSelectClickListener implements View.OnClickListener {
    final ShapeStyleDialog dialog;
    final ShapeView shapeView;
    final String shapeName;
    final int count;
    final ImageButton[] shapeButtons;
    final ArrayList factories;
    final ImageButton linePatternButton;
    final ColorStateList tintList;

    FilterSelectClickListener(ShapeStyleDialog dialog, ShapeView shapeView, String shapeName, int count, ImageButton[] shapeButtons, ArrayList factories, ImageButton linePatternButton, ColorStateList tintList) {
        this.dialog = dialog;
        this.shapeView = shapeView;
        this.shapeName = shapeName;
        this.count = count;
        this.shapeButtons = shapeButtons;
        this.factories = factories;
        this.linePatternButton = linePatternButton;
        this.tintList = tintList;
    }

    @Override
    public void onClick(View view) {
        shapeView.setShapeName(shapeName);
        for (int i = 0; i < count; i++) {
            String name = ((ShapeLibrary.ShapeFactory) factories.get(i)).getName();
            shapeButtons[i].setSelected(name.equals(shapeName));
        }
        linePatternButton.setVisibility(shapeView.isFilled() ? View.VISIBLE : View.GONE);
    }
}
