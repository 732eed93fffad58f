/*
 * On click, opens font selection with first argument 1 and the panel style's current font and font
 * source, read at click time. The result goes to the stored listener.
 */
package app.activity;

import android.view.View;

class ToolClickListener3 implements View.OnClickListener {
    final TextOptionsPanel host;
    final FontManager.FontSelectListener tool;

    ToolClickListener3(TextOptionsPanel panel, FontManager.FontSelectListener listener) {
        this.host = panel;
        this.tool = listener;
    }

    @Override
    public void onClick(View view) {
        FontManager.selectFont(1, this.host.style.getFont(), this.host.style.getFontSource(), this.tool);
    }
}
