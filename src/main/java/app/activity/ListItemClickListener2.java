/*
 * Picks a history entry from the text dialog's list and closes the dialog, unless the list is
 * being edited.
 */
package app.activity;

import android.view.View;
import android.widget.AdapterView;

import lib.ui.widget.DialogBuilder;

final class ListItemClickListener2 implements AdapterView.OnItemClickListener {
    final TextDialogs.HistoryAdapter adapter;
    final TextDialogs.OnTextChosenListener selector;
    final DialogBuilder dialog;

    ListItemClickListener2(TextDialogs.HistoryAdapter adapter, TextDialogs.OnTextChosenListener selector, DialogBuilder dialog) {
        this.adapter = adapter;
        this.selector = selector;
        this.dialog = dialog;
    }
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // In edit mode nothing happens and the dialog stays open.
        if (!adapter.isEditable()) {
            String str = (String) adapter.getItem(i);
            try {
                // The flag false is passed with every pick. Errors from the listener are printed,
                // so the dialog still closes.
                selector.onTextChosen(str, false);
            } catch (Throwable e) {
                e.printStackTrace();
            }
            dialog.dismissDialog();
        }
    }
}
