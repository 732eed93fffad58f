/*
 * On click, opens the symbol dialog for the text options panel, passing the panel's context, the
 * panel itself and its host's key prefix.
 */
package app.activity;

import android.view.View;

class ShareClickListener2 implements View.OnClickListener {
    final TextOptionsPanel panel;

    ShareClickListener2(TextOptionsPanel textOptionsPanel) {
        this.panel = textOptionsPanel;
    }

    @Override
    public void onClick(View view) {
        TextDialogs.showSymbolDialog(this.panel.context, this.panel, this.panel.host.getKeyPrefix());
    }
}
