package app.activity;

class DeferredReset implements Runnable {
    DeferredReset(ApplyDialogRunnable applyDialogRunnable) {
        this.host = applyDialogRunnable;
    }

    @Override
    public void run() {
        // Hides the layer list, then applies the tool.
        this.host.owner.toolbarController.hide();
        this.host.owner.refresh(null);
    }

    final ApplyDialogRunnable host;
}
