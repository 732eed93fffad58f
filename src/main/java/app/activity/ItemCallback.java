package app.activity;

import android.widget.Button;
import app.shape.FontEntry;

class ItemCallback implements FontManager.FontSelectListener {
    final ControlsHost owner;
    final ControlsHost.TextInputView item;
    final Button button;

    ItemCallback(ControlsHost objectMenuPresenter, ControlsHost.TextInputView textInputView, Button button) {
        this.owner = objectMenuPresenter;
        this.item = textInputView;
        this.button = button;
    }

    /**
     * Passes the chosen font and string, together with the stored text view and button, on to
     * applyStyle.
     */
    @Override
    public void onFontSelected(
        FontEntry fontEntry,
        String string) {
        this.owner.applyStyle(this.item, this.button, fontEntry, string);
    }
}
