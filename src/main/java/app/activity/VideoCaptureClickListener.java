/*
 * Click handler that opens a picker limited to video types. It uses the URI-based picker when
 * BuildFlags.useUriPicker is set and the MIME picker otherwise, and both get the same arguments.
 */
package app.activity;

import android.view.View;

import app.security.BuildFlags;

class VideoCaptureClickListener implements View.OnClickListener {
    final ToolVideoCaptureActivity activity;

    VideoCaptureClickListener(ToolVideoCaptureActivity toolVideoCaptureActivity) {
        this.activity = toolVideoCaptureActivity;
    }

    @Override
    public void onClick(View view) {
        if (BuildFlags.useUriPicker) {
            ImagePickers.launchUriPickerTyped(this.activity, 5030, "video/*", false, "VIDEO_CAPTURE_GET_FILE", "Tools.VideoCapture");
        } else {
            ImagePickers.launchMimePicker(this.activity, 5030, "video/*", false, "VIDEO_CAPTURE_GET_FILE", "Tools.VideoCapture");
        }
    }
}
