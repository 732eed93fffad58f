package app.activity;

import lib.ui.widget.DialogBuilder;

final class DualActionListener implements DialogBuilder.CancelListener {
    final HistoryPanel.HistoryAdapter first;
    final HistoryPanel.HistoryAdapter second;

    DualActionListener(HistoryPanel.HistoryAdapter first, HistoryPanel.HistoryAdapter second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public void onCancelled(DialogBuilder dialog) {
        // Cancelling the dialog resets both adapters, the first before the second.
        this.first.reset();
        this.second.reset();
    }
}
