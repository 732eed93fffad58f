package app.activity;

import lib.ui.widget.DialogBuilder;

final class DualActionListener implements DialogBuilder.CancelListener {
    final TextDialogs.HistoryAdapter first;
    final TextDialogs.HistoryAdapter second;

    DualActionListener(TextDialogs.HistoryAdapter first, TextDialogs.HistoryAdapter second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public void onCancelled(DialogBuilder dialog) {
        // Closing the dialog releases both adapters, the first before the second.
        this.first.release();
        this.second.release();
    }
}
