/*
 * Opens a directory picker that starts at the output options' directory. The chosen path goes to a
 * TextChangeListener built on this listener, which can then reach the host, activity, options,
 * button and check box.
 */
package app.activity;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

class ConfirmClickListener5 implements View.OnClickListener {
    final FormatHost owner;
    final BaseActivity activity;
    final ImageOutputOptions wb;
    final Button button;
    final CheckBox checkBox;

    ConfirmClickListener5(FormatHost host, BaseActivity baseActivity, ImageOutputOptions options, Button button, CheckBox checkBox) {
        this.owner = host;
        this.activity = baseActivity;
        this.wb = options;
        this.button = button;
        this.checkBox = checkBox;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        FilePickHelper.pickPath(this.activity, this.wb.directory, new TextChangeListener(this));
    }
}
