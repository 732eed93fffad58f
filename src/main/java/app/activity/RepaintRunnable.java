package app.activity;

class RepaintRunnable implements Runnable {
    final ButtonOpenListener owner;

    RepaintRunnable(ButtonOpenListener buttonOpenListener) {
        this.owner = buttonOpenListener;
    }

    @Override
    public void run() {
        // Each run refreshes the host's photo view so it redraws.
        this.owner.host.getPhotoView().refresh();
    }
}
