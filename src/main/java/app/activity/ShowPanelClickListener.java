/*
 * Makes its history view the operation's current one, then shows that view's dialog. The dialog
 * gets a TagClearListener built on this listener, which can then reach both layouts.
 */
package app.activity;

import android.view.View;
import android.widget.LinearLayout;

class ShowPanelClickListener implements View.OnClickListener {
    final ResizeOperation owner;
    final TaskHistoryView adapter;
    final LinearLayout layout1;
    final LinearLayout layout2;

    ShowPanelClickListener(ResizeOperation operation, TaskHistoryView historyView, LinearLayout linearLayout1, LinearLayout linearLayout2) {
        this.owner = operation;
        this.adapter = historyView;
        this.layout1 = linearLayout1;
        this.layout2 = linearLayout2;
    }

    @Override
    public void onClick(View view) {
        // Set before the dialog opens, so the operation already points at this view while the
        // dialog is shown.
        this.owner.currentOperation = this.adapter;
        this.adapter.showDialog(new TagClearListener(this));
    }
}
