/*
 * On click, opens the hue panel of a shape style dialog, passing the context, shape view, color
 * view and default apply button captured at construction.
 */
package app.activity;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;

import lib.ui.widget.LGraphicColorView;

class ColorApplyClickListener implements View.OnClickListener {
    final LGraphicColorView colorView;
    final ShapeView graphicView;
    final Context context;
    final ImageButton defaultApplyButton;
    final ShapeStyleDialog dialog;

    ColorApplyClickListener(ShapeStyleDialog shapeStyleDialog, Context context, ShapeView multiColorView, LGraphicColorView lGraphicColorView, ImageButton imageButton) {
        this.dialog = shapeStyleDialog;
        this.context = context;
        this.graphicView = multiColorView;
        this.colorView = lGraphicColorView;
        this.defaultApplyButton = imageButton;
    }

    @Override
    public void onClick(View view) {
        // The final true argument is the same for every click from this listener, and the clicked
        // view itself is not passed on.
        this.dialog.buildHuePanel(this.context, this.graphicView, this.colorView, this.defaultApplyButton, true);
    }
}
