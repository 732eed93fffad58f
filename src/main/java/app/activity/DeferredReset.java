package app.activity;

class DeferredReset implements Runnable {
    DeferredReset(ApplyDialogRunnable applyDialogRunnable) {
        this.host = applyDialogRunnable;
    }

    @Override
    public void run() {
        // Hides the overlay, then clears the message on the runnable's owner.
        this.host.owner.overlay.hide();
        this.host.owner.setMessage((String) null);
    }

    final ApplyDialogRunnable host;
}
