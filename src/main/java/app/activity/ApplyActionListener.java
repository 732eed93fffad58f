package app.activity;

import android.content.Context;
import android.view.View;

class ApplyActionListener implements View.OnClickListener {
    final ControlsHost owner;
    final Context context;
    final ControlsHost.TextInputView item;
    final FontManager.FontSelectListener callback;

    ApplyActionListener(ControlsHost presenter, Context context, ControlsHost.TextInputView textInputView, FontManager.FontSelectListener listener) {
        this.owner = presenter;
        this.context = context;
        this.item = textInputView;
        this.callback = listener;
    }

    @Override
    public void onClick(View view) {
        // The context is cast to BaseActivity, so this listener must be built with an activity
        // context. Style and font name are read at click time.
        FontManager.pickFont((BaseActivity) this.context, this.item.getStyle(), this.item.getFontName(), this.callback);
    }
}
