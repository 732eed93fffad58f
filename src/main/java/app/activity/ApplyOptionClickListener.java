/*
 * On click, opens the font selector with 1 as its first argument, seeded with the text element's
 * current font and font source. The choice is reported to the stored FontSelectListener.
 */
package app.activity;

import android.view.View;

import app.shape.TextElement;

final class ApplyOptionClickListener implements View.OnClickListener {
    final FontManager.FontSelectListener listener;
    final TextElement shapeData;
    ApplyOptionClickListener(TextElement element, FontManager.FontSelectListener fontListener) {
        shapeData = element;
        listener = fontListener;
    }

    @Override
    public void onClick(View v) {
        FontManager.selectFont(1, shapeData.getFont(), shapeData.getFontSource(), listener);
    }
}
