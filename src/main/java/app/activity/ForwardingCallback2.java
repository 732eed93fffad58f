/*
 * Font selection callback that passes the chosen font and its accompanying string straight to the
 * text options panel's applyFont.
 */
package app.activity;

import app.shape.FontEntry;

class ForwardingCallback2 implements FontManager.FontSelectListener {
    final TextOptionsPanel owner;

    ForwardingCallback2(TextOptionsPanel textOptionsPanel) {
        this.owner = textOptionsPanel;
    }

    @Override
    public void onFontSelected(FontEntry font, String str) {
        this.owner.applyFont(font, str);
    }
}
