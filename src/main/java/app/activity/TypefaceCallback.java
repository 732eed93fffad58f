/*
 * Applies a chosen font to a text element and its button, then reports the change to the edit
 * listener with the stored index.
 */
package app.activity;

import android.widget.Button;

import app.shape.FontEntry;
import app.shape.TextElement;

final class TypefaceCallback implements FontManager.FontSelectListener {
    final TextElement target;
    final Button button;
    final EditPanels.EditListener callback;
    final int index;

    TypefaceCallback(TextElement target, Button button, EditPanels.EditListener callback, int index) {
        this.target = target;
        this.button = button;
        this.callback = callback;
        this.index = index;
    }

    @Override
    public void onFontSelected(FontEntry font, String name) {
        // Layout is recomputed and the lock ratio refreshed, so the new font is measured and drawn.
        target.setFont(font);
        target.setFontSource(name);
        target.onBeforeDraw();
        target.refreshLockRatio();
        // The button is drawn in the chosen typeface, so it shows the font as well as its name.
        button.setTypeface(font.getTypeface());
        button.setText(font.getDisplayName());
        try {
            // Listener errors are printed and swallowed, and the element and button keep the new
            // font.
            callback.onValueChangedAt(target, index);
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }
}
