package app.activity;

class RepaintRunnable implements Runnable {
    final ButtonOpenListener owner;

    RepaintRunnable(ButtonOpenListener buttonOpenListener) {
        this.owner = buttonOpenListener;
    }

    @Override
    public void run() {
        // Each run redoes the next edit step of the host's photo view.
        this.owner.activity.getPhotoView().redo();
    }
}
