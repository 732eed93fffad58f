package app.activity;

class RefreshRunnable3 implements Runnable {
    final ObjectPanel owner;

    RefreshRunnable3(ObjectPanel owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Only redraws the owner's photo view.
        this.owner.getPhotoView().refresh();
    }
}
