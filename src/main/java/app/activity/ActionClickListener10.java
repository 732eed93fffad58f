/*
 * Click handler that forwards a button press to the host's static callShowOptionsPopup helper. It
 * passes the host, the context, the text input view and the pressed button, all of which are fixed
 * at construction, so one instance serves one button.
 */
package app.activity;

import android.content.Context;
import android.view.View;
import android.widget.Button;

class ActionClickListener10 implements View.OnClickListener {
    final ControlsHost owner;
    final Context context;
    final ControlsHost.TextInputView item;
    final Button button;

    ActionClickListener10(ControlsHost objectMenuPresenter, Context context, ControlsHost.TextInputView textInputView, Button button) {
        this.owner = objectMenuPresenter;
        this.context = context;
        this.item = textInputView;
        this.button = button;
    }

    @Override
    public void onClick(View v) {
        ControlsHost.callShowOptionsPopup(this.owner, this.context, this.item, this.button);
    }
}
