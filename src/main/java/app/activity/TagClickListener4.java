package app.activity;

import android.view.View;
import core.settings.SettingsStore;

class TagClickListener4 implements View.OnClickListener {
    final HistoryPanel.HistoryAdapter adapter;
    TagClickListener4(HistoryPanel.HistoryAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
        Object tag = view.getTag();
        // Views without an Entry tag are ignored. The list refreshes only when onEntryClick
        // returns true.
        if (tag instanceof SettingsStore.Entry && this.adapter.controller.onEntryClick((SettingsStore.Entry) tag)) {
            this.adapter.notifyDataSetChanged();
        }
    }
}
