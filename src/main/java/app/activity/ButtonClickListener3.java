/*
 * Opens the shape style dialog's alpha panel for the held shape view, with the stored button
 * passed along to the dialog.
 */
package app.activity;

import android.content.Context;
import android.view.View;
import android.widget.Button;

class ButtonClickListener3 implements View.OnClickListener {
    final ShapeStyleDialog dialog;
    final Context context;
    final ShapeView view;
    final Button button;

    ButtonClickListener3(ShapeStyleDialog dialog, Context context, ShapeView shapeView, Button button) {
        this.dialog = dialog;
        this.context = context;
        this.view = shapeView;
        this.button = button;
    }

    @Override
    public void onClick(View view) {
        this.dialog.buildAlphaPanel(this.context, this.view, this.button);
    }
}
