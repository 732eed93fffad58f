package app.activity;

import core.settings.SettingsStore;

class FilterOrderSaveTask implements Runnable {
    final ShareClickListener4 listener;

    FilterOrderSaveTask(ShareClickListener4 listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
		// Saves the adjuster order under the panel prefix plus ".FilterOrder", then rebuilds
		// around the current item and refreshes.
		String orderString = ListSelectors.toOrderString(listener.panel.adjusterStates);
        SettingsStore.get().putString(listener.panel.getSettingsPrefix() + ".FilterOrder", orderString);
		listener.panel.populate(listener.context, listener.panel.getCurrentItem());
		listener.panel.refreshPage();
    }
}
