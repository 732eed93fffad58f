/*
 * Opens the date dialog on the text options panel's context, with the panel passed as its target.
 */
package app.activity;

import android.view.View;

class ClickListener2 implements View.OnClickListener {
    final TextOptionsPanel panel;

    ClickListener2(TextOptionsPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onClick(View v) {
        TextDialogs.showDateDialog(this.panel.context, this.panel);
    }
}
