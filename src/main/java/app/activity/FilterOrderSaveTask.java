package app.activity;

import core.settings.SettingsStore;

class FilterOrderSaveTask implements Runnable {
    final ShareClickListener4 listener;

    FilterOrderSaveTask(ShareClickListener4 listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
		// Saves the adjuster order under the tool name plus ".FilterOrder", then rebuilds
		// around the current item and refreshes.
		String orderString = ListSelectors.joinEnabledNames(listener.owner.adjusterStates);
        SettingsStore.get().putString(listener.owner.getToolName() + ".FilterOrder", orderString);
		listener.owner.populate(listener.context, listener.owner.isLayoutPanelPosition());
		listener.owner.refreshPage();
    }
}
