/*
 * Click handler that opens font selection seeded with the panel style's current font and font
 * source, with -1 as the first argument, and reports the choice to the stored callback.
 */
package app.activity;

import android.view.View;

class CallbackClickListener2 implements View.OnClickListener {
    final TextOptionsPanel owner;
    final FontManager.FontSelectListener callback;

    CallbackClickListener2(TextOptionsPanel textOptionsPanel,
        FontManager.FontSelectListener fontSelectListener) {
        this.owner = textOptionsPanel;
        this.callback = fontSelectListener;
    }

    @Override
    public void onClick(
        View view) {
        FontManager.selectFont(-1, this.owner.style.getFont(), this.owner.style.getFontSource(), this.callback);
    }
}
