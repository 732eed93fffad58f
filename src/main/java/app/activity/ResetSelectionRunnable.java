package app.activity;

/**
 * Runnable that moves the owner's list back to its first entry when run.
 */
class ResetSelectionRunnable implements Runnable {
    final ConfirmInputListener owner;
    ResetSelectionRunnable(ConfirmInputListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Position 0 is the first list item.
        owner.list.setSelection(0);
    }
}
