package app.activity;

import core.settings.SettingsStore;

class FilterOrderRunnable
implements Runnable {
    final ShowDialogClickListener owner;

    FilterOrderRunnable(ShowDialogClickListener showDialogClickListener) {
        this.owner = showDialogClickListener;
    }

    @Override
    public void run() {
        // Saves the filter order under the tool name plus ".FilterOrder", then signals the
        // handler with message 0.
        String string = FontOrderUtil.toOrderString(this.owner.owner.thumbs);
        SettingsStore.getInstance().put(this.owner.owner.host.getToolName() + ".FilterOrder", string);
        this.owner.owner.handler.sendEmptyMessage(0);
    }
}
