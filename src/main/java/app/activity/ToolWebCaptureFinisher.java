/*
 * Closes the web capture activity by calling finish when run.
 */
package app.activity;

class ToolWebCaptureFinisher implements Runnable {
    final ToolWebCaptureActivity activity;

    ToolWebCaptureFinisher(ToolWebCaptureActivity toolWebCaptureActivity) {
        this.activity = toolWebCaptureActivity;
    }

    @Override
    public void run() {
        this.activity.finish();
    }
}
