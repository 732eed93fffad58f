/*
 * Refreshes the resize panel, then stores the panel's current size as "width,height" into the
 * "Resize.Size" settings list along with the existing entries, with 10 passed as the list's limit.
 */
package app.activity;

import java.util.List;

import core.settings.SettingsStore;

class ResizeHistoryRunnable implements Runnable {
    final ResizePanel owner;

    ResizeHistoryRunnable(ResizePanel owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.refresh(null);
        final List<SettingsStore.Entry> entries = SettingsStore.getInstance().getList("Resize.Size");
        SettingsStore.getInstance().putList("Resize.Size", entries, owner.currentSize[0]+","+owner.currentSize[1], 10);
    }
}
