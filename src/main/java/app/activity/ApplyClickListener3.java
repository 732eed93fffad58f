/*
 * Opens the font selector when clicked, passing the text input view's current style and font name
 * along with the stored callback that receives the choice.
 */
package app.activity;

import android.view.View;

class ApplyClickListener3 implements View.OnClickListener {
    ApplyClickListener3(ControlsHost presenter, ControlsHost.TextInputView view, FontManager.FontSelectListener callback) {
        this.owner = presenter;
        this.item = view;
        this.callback = callback;
    }
    final ControlsHost  owner;
    final ControlsHost.TextInputView item;
    final FontManager.FontSelectListener  callback;
    @Override
    public void onClick(View v) {
        FontManager.selectFont(1, item.getStyle(), item.getFontName(), callback);
    }
}
