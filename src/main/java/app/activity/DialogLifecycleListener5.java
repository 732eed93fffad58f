package app.activity;

import android.content.Context;
import android.widget.Button;

import app.shape.TextElement;
import lib.ui.widget.DialogBuilder;

/**
 * Button 0 of the batch object layer's text dialog keeps the edited text as the layer's text and
 * shows it on the text button; alpha and blend mode go back to the page.
 */
class DialogLifecycleListener5 implements DialogBuilder.ButtonClickListener {
    final ObjectLayer layer;
    final TextOptionsPanel panel;
    final TextElement text;
    final Context context;
    final Button button;
    final ToolPage view;

    DialogLifecycleListener5(ObjectLayer layer, TextOptionsPanel panel, TextElement text, Context context, Button button, ToolPage view) {
        this.layer = layer;
        this.panel = panel;
        this.text = text;
        this.context = context;
        this.button = button;
        this.view = view;
    }

    @Override
    public void onButtonClick(DialogBuilder dialog, int which) {
        dialog.dismissDialog();
        if (which != 0) {
            return;
        }
        panel.applyToStyle();
        layer.textRenderer = text;
        button.setText(text.getText());
        layer.applyBlend(view, context, text.getAlpha(), text.getBlendMode());
    }
}
