/*
 * Calls resetShadow on the text options panel for every click, whichever view is clicked.
 */
package app.activity;

import android.view.View;

class RefreshClickListener4 implements View.OnClickListener {
    final TextOptionsPanel panel;

    RefreshClickListener4(TextOptionsPanel textOptionsPanel) {
        this.panel = textOptionsPanel;
    }

    @Override
    public void onClick(View view) {
        this.panel.resetShadow();
    }
}
