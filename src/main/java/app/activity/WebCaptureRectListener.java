/*
 * When its TaskDialog finishes, passes the Rect captured at construction to the activity's
 * showCropDialog; the finished dialog itself is not consulted.
 */
package app.activity;

import android.graphics.Rect;

import lib.ui.widget.TaskDialog;

class WebCaptureRectListener implements TaskDialog.OnDoneListener {
    final Rect rect;
    final ToolWebCaptureActivity activity;

    WebCaptureRectListener(ToolWebCaptureActivity activity, Rect rect) {
        this.activity = activity;
        this.rect = rect;
    }

    @Override
    public void onDone(TaskDialog dialog) {
        activity.showCropDialog(rect);
    }
}
