package app.activity;

class RefreshRunnable3 implements Runnable {
    final ObjectPanel owner;

    RefreshRunnable3(ObjectPanel owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // The delete confirmation: the selected layers go, then the photo view redraws.
        this.owner.getPhotoView().getObjectManager().deleteSelected();
        this.owner.getPhotoView().refresh();
    }
}
