package lib.ui.widget;

import android.content.DialogInterface;
import android.view.View;

/**
 * Click listener of one dialog button: reports the button index to the dialog's listener.
 */
class GuideBase implements View.OnClickListener {

    private final DialogInterface dialog;
    private final DialogInterface.OnClickListener listener;
    private final int index;

    GuideBase(DialogInterface dialog, DialogInterface.OnClickListener listener, int index) {
        this.dialog = dialog;
        this.listener = listener;
        this.index = index;
    }

    @Override
    public void onClick(View view) {
        if (this.listener != null) {
            this.listener.onClick(this.dialog, this.index);
        }
    }
}
