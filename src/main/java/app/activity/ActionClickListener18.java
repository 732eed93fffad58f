/*
 * Click handler that opens the ratio picker for one shape layer. Each click forwards the stored
 * context, button, target layer, request code and edit callback to EditPanels.showRatioPicker,
 * with the flag argument fixed to true.
 */
package app.activity;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;

import app.shape.ShapeLayer;

final class ActionClickListener18 implements View.OnClickListener {
    final Context context;
    final ImageButton button;
    final ShapeLayer target;
    final int requestCode;
    final EditPanels.EditListener callback;

    ActionClickListener18(Context context, ImageButton button, ShapeLayer target, int requestCode, EditPanels.EditListener callback) {
        this.context = context;
        this.button = button;
        this.target = target;
        this.requestCode = requestCode;
        this.callback = callback;
    }

    @Override
    public void onClick(View view) {
        EditPanels.showRatioPicker(this.context, this.button, this.target, true, this.requestCode, this.callback);
    }
}
