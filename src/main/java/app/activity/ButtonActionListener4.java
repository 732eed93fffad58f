/*
 * Forwards each click to OptionViews.access$3000 with the activity, button and ExportOptions
 * callback captured at construction; the clicked view is not passed on.
 */
package app.activity;

import android.view.View;
import android.widget.Button;

final class ButtonActionListener4 implements View.OnClickListener {
    final BaseActivity activity;
    final Button button;
    final OptionViews.ExportOptions callback;

    ButtonActionListener4(BaseActivity activity, Button button,
                          OptionViews.ExportOptions callback) {
        this.activity = activity;
        this.button = button;
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        OptionViews.access$3000(activity, button, callback);
    }
}
