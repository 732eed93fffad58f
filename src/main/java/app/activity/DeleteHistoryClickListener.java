package app.activity;

import android.content.Context;
import android.view.View;

/**
 * The delete button of the text history tab clears the stored history.
 */
class DeleteHistoryClickListener implements View.OnClickListener {
    final Context context;
    final TextDialogs.HistoryAdapter adapter;

    DeleteHistoryClickListener(Context context, TextDialogs.HistoryAdapter adapter) {
        this.context = context;
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        adapter.clearHistory();
    }
}
