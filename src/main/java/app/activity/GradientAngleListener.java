/*
 * Click handler that keeps the five references it was built with and, on each click, passes them
 * unchanged to the dialog's buildHuePanel with false as the last argument; it holds no other
 * state.
 */
package app.activity;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;

import lib.ui.widget.LGraphicColorView;

/**
 * Opens the gradient angle panel of the shape's stroke color.
 */
class GradientAngleListener implements View.OnClickListener {
    final ShapeStyleDialog dialog;
    final Context context;
    final ShapeView shapeView;
    final LGraphicColorView colorView;
    final ImageButton button;

    /**
     * The references are stored as given and never reassigned, so every click reuses the same
     * views.
     */
    GradientAngleListener(ShapeStyleDialog dialog, Context context, ShapeView shapeView, LGraphicColorView colorView, ImageButton button) {
        this.dialog = dialog;
        this.context = context;
        this.shapeView = shapeView;
        this.colorView = colorView;
        this.button = button;
    }

    @Override
    public void onClick(View view) {
        this.dialog.buildHuePanel(this.context, this.shapeView, this.colorView, this.button, false);
    }
}
