package app.activity;

import android.content.Context;

import app.shape.TextElement;
import lib.ui.widget.DialogBuilder;

/**
 * The text panel of the object tool: its dialog hides while a color picker of the panel is open,
 * and the object tool holds the panel meanwhile so that closing the tool closes the picker.
 */
class TextObjectDialog extends TextOptionsPanel {
    final ObjectPanel owner;
    final DialogBuilder builder;

    TextObjectDialog(ObjectPanel owner, Context context, TextElement style, TextPanelHost host, DialogBuilder builder) {
        super(context, style, host);
        this.owner = owner;
        this.builder = builder;
    }

    @Override
    public void onShow() {
        builder.setShown(false);
        owner.dialog = this;
    }

    @Override
    public void onHide() {
        owner.dialog = null;
        builder.setShown(true);
    }
}
