/*
 * Opens the shape view history picker when the toolbar button is tapped, anchored on the stored
 * button.
 */
package app.activity;

import android.content.Context;
import android.view.View;
import android.widget.Button;

class ToolbarClickListener4 implements View.OnClickListener {
    final ShapeView shapeView;
    final Context context;
    final Button button;
    final ShapeStyleDialog dialog;

    ToolbarClickListener4(ShapeStyleDialog dialog, ShapeView shapeView, Context context, Button button) {
        this.dialog = dialog;
        this.shapeView = shapeView;
        this.context = context;
        this.button = button;
    }

    @Override
    public void onClick(View view) {
        // The last two arguments are passed as null.
        this.shapeView.getHistory().showPicker(this.context, this.button, null, null);
    }
}
