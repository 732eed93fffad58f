package app.activity;

class ApplyRunnable2 implements Runnable {
    final DialogOpenListener2 owner;

    ApplyRunnable2(DialogOpenListener2 owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Redraws the photo view of the owner's filter layer.
        owner.owner.getPhotoView().refresh();
    }
}
