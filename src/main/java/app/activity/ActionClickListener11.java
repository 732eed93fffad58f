/*
 * Opens font selection through FontManager.selectFont when the view is clicked. It seeds the call
 * with the text input's current style and font name, and passes the stored listener that receives
 * the choice.
 */
package app.activity;

import android.view.View;

class ActionClickListener11 implements View.OnClickListener {
    final ControlsHost owner;
    final ControlsHost.TextInputView item;
    final FontManager.FontSelectListener target;

    ActionClickListener11(ControlsHost objectMenuPresenter, ControlsHost.TextInputView textInputView, FontManager.FontSelectListener fontSelectListener) {
        this.owner = objectMenuPresenter;
        this.item = textInputView;
        this.target = fontSelectListener;
    }

    @Override
    public void onClick(View view) {
        FontManager.selectFont(-1, this.item.getStyle(), this.item.getFontName(), this.target);
    }
}
