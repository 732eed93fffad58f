package app.activity;

import android.view.View;
import core.settings.SettingsStore;

class TagClickListener4 implements View.OnClickListener {
    final TextDialogs.HistoryAdapter adapter;
    TagClickListener4(TextDialogs.HistoryAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
        Object tag = view.getTag();
        // Views without an Entry tag are ignored. The list refreshes only when removeItem
        // removes the entry.
        if (tag instanceof SettingsStore.CurveSettings && this.adapter.model.removeItem((SettingsStore.CurveSettings) tag)) {
            this.adapter.notifyDataSetChanged();
        }
    }
}
