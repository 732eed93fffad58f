package app.activity;

/**
 * Leaves the video capture screen once the exit is confirmed.
 */
class VideoCaptureExitListener implements Runnable {
    final ToolVideoCaptureActivity activity;

    VideoCaptureExitListener(ToolVideoCaptureActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.finish();
    }
}
