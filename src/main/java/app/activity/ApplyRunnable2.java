package app.activity;

class ApplyRunnable2 implements Runnable {
    final DialogOpenListener2 owner;

    ApplyRunnable2(DialogOpenListener2 owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // The Cutout tool's redo: restores the last undone mask change.
        owner.owner.getPhotoView().redoCutout();
    }
}
