package app.activity;

import android.content.Context;
import android.view.View;
import android.widget.Button;

/**
 * The text button of the batch object layer opens its text options dialog.
 */
class ButtonActionClickListener implements View.OnClickListener {
    final ObjectLayer layer;
    final ToolPage view;
    final Context context;
    final Button button;

    ButtonActionClickListener(ObjectLayer layer, ToolPage view, Context context, Button button) {
        this.layer = layer;
        this.view = view;
        this.context = context;
        this.button = button;
    }

    @Override
    public void onClick(View v) {
        layer.showColorPicker(view, context, button);
    }
}
