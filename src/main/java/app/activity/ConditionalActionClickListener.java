/*
 * On click, opens the text history edit dialog for the stored list view and adapter, but only when
 * the history's checkLimit accepts the context. Otherwise the click does nothing.
 */
package app.activity;

import android.content.Context;
import android.view.View;
import android.widget.ListView;

final class ConditionalActionClickListener implements View.OnClickListener {
    final Context context;
    final ListView listView;
    final TextDialogs.TextHistory handler;
    final TextDialogs.HistoryAdapter item;
    ConditionalActionClickListener(TextDialogs.TextHistory textHistory, Context context1, ListView view, TextDialogs.HistoryAdapter historyAdapter) {
        handler = textHistory;
        context = context1;
        listView = view;
        item = historyAdapter;
    }

    @Override
    public void onClick(View v) {
        if (this.handler.checkLimit(context)) {
            TextDialogs.showEditDialog(this.context, this.listView, item);
        }
    }
}
