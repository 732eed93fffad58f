package app.activity;

import app.activity.dialogs.SizeDialogs;
import lib.ui.widget.WidgetFactory;

/**
 * Writes the size picked in the size dialog into the two fields of the custom fit size dialog.
 */
class TextPairResultListener implements SizeDialogs.SizeListener {
    final TextPairClickListener owner;

    TextPairResultListener(TextPairClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onSizeChanged(int width, int height) {
        this.owner.firstText.setText("" + width);
        this.owner.secondText.setText("" + height);
        WidgetFactory.moveCursorToEnd(this.owner.firstText);
        WidgetFactory.moveCursorToEnd(this.owner.secondText);
    }
}
