package app.activity;

import android.content.Context;
import android.view.View;

import app.shape.TextElement;

/**
 * The font button of the text properties: opens the font picker on the text's font and tab.
 */
class ConfirmClickListener7 implements View.OnClickListener {
    final Context context;
    final TextElement text;
    final FontManager.FontSelectListener listener;

    ConfirmClickListener7(Context context, TextElement text, FontManager.FontSelectListener listener) {
        this.context = context;
        this.text = text;
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        FontManager.pickFont((BaseActivity) this.context, this.text.getFont(), this.text.getFontSource(), this.listener);
    }
}
