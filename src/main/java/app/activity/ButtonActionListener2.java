/*
 * Click handler that opens the ObjectLayer's blend-mode picker, passing the stored context and
 * button rather than the clicked view, with null for the last two arguments.
 */
package app.activity;

import android.content.Context;
import android.view.View;
import android.widget.Button;

class ButtonActionListener2
    implements View.OnClickListener {
    final ObjectLayer outer;
    final Context activity;
    final Button button;

    ButtonActionListener2(ObjectLayer panel,
        Context baseActivity, Button button) {
        this.outer = panel;
        this.activity = baseActivity;
        this.button = button;
    }

    @Override
    public void onClick(
        View view) {
        this.outer.blendMode.showPicker(this.activity, this.button, null, null);
    }
}
