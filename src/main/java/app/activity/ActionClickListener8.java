/*
 * Turns a tap into a request for the object panel to show its handle options.
 */
package app.activity;

import android.view.View;

class ActionClickListener8 implements View.OnClickListener {
    final ObjectPanel panel;

    ActionClickListener8(ObjectPanel panel) {
        this.panel = panel;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        this.panel.showHandleOptions();
    }
}
