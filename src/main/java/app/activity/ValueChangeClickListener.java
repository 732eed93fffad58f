/*
 * Click handler for one option in a popup. It hides the popup and reports the option's value to
 * the listener only when it differs from the starting value. Example: from 2 to 5 calls
 * onSelected(5), and from 3 to 3 only closes the popup.
 */
package app.activity;

import android.view.View;

import lib.ui.widget.PopupPanel;

class ValueChangeClickListener implements View.OnClickListener {
    final ToolPanel outer;
    final PopupPanel dialog;
    final int fromValue;
    final int toValue;
    final ToolPanel.SelectionListener listener;
    ValueChangeClickListener(ToolPanel toolPanel, PopupPanel dialog, int from, int to, ToolPanel.SelectionListener listener) {
        outer = toolPanel;
        this.dialog = dialog;
        fromValue = from;
        toValue = to;
        this.listener = listener;
    }
    @Override
    public void onClick(View view) {
        this.dialog.hide();
        int from = this.fromValue;
        int to = this.toValue;
        if (from != to) {
            this.listener.onSelected(to);
        }
    }
}
