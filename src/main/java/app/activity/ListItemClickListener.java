package app.activity;

import android.view.View;
import android.widget.AdapterView;

import core.settings.SettingsStore;
import lib.ui.widget.DialogBuilder;

final class ListItemClickListener implements AdapterView.OnItemClickListener {
	final TextDialogs.HistoryAdapter adapter;
	final TextDialogs.OnTextChosenListener listener;
	final DialogBuilder db;

	ListItemClickListener(TextDialogs.HistoryAdapter adapter, TextDialogs.OnTextChosenListener listener, DialogBuilder db) {
		this.adapter = adapter;
		this.listener = listener;
		this.db = db;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// In edit mode, taps are ignored here and the dialog stays open.
		if (!adapter.isEditable()) {
			SettingsStore.Entry hi = (SettingsStore.Entry) adapter.getItem(position);
			if (hi != null) {
				// A listener failure is printed and the dialog still closes; a null entry closes
				// it without any callback.
				try {
					listener.onTextChosen(hi.value, false);
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
			db.dismissDialog();
		}
	}
}
