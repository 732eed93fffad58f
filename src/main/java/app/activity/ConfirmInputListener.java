/*
 * Confirm handler for a text input dialog. It closes the dialog, and for index 0 only, passes the
 * typed text to the owner's canAdd; if that accepts it, a ResetSelectionRunnable is posted to the
 * list.
 */
package app.activity;

import android.content.Context;
import android.widget.EditText;
import android.widget.ListView;
import lib.ui.widget.DialogBuilder;

final class ConfirmInputListener implements DialogBuilder.ButtonClickListener {
  final TextDialogs.HistoryAdapter owner;
  final Context context;
  final EditText input;
  final ListView list;

ConfirmInputListener(TextDialogs.HistoryAdapter owner, Context context, EditText input, ListView list) {
  this.owner = owner;
  this.context = context;
  this.input = input;
  this.list = list;
}

@Override
public void onButtonClick(DialogBuilder dialog, int index) {
  dialog.dismissDialog();
    if (index == 0) {
    String text = this.input.getText().toString();
    if (this.owner.canAdd(this.context, text)) {
        // Posting queues the runnable on the list, so it runs after the current click handling
        // finishes.
        this.list.post(new ResetSelectionRunnable(this));
    }
  }
}
}
