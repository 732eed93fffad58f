/*
 * On click, refreshes the tool host, then enables dialog button 0 only while the host reports at
 * least one selected item.
 */
package app.activity;

import android.view.View;

import lib.ui.widget.DialogBuilder;

final class RefreshDialogListener implements View.OnClickListener {
    final DialogBuilder dialog;
    final ToolHost2 host;

    RefreshDialogListener(ToolHost2 toolHost, DialogBuilder dialog) {
        this.host = toolHost;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        this.host.refresh();
        this.dialog.setButtonEnabled(0, this.host.getSelectedCount() > 0);
    }
}
