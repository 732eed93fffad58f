/*
 * Click handler that opens font selection seeded with the text element's current font and font
 * source, passing -1 first and reporting the choice to the stored callback.
 */
package app.activity;

import android.view.View;

import app.shape.TextElement;

final class ResultClickListener implements View.OnClickListener {
    final TextElement host;
    final FontManager.FontSelectListener callback;
    ResultClickListener(TextElement h, FontManager.FontSelectListener c) { host=h; callback=c; }
    @Override
    public void onClick(View v) {
        FontManager.selectFont(-1, host.getFont(), host.getFontSource(), callback);
    }
}
