package app.activity;

import android.content.Context;

import common.photo.ImageInfo;
import lib.ui.widget.TaskDialog;

/**
 * On confirm, shows the layer error for the paths first, then refreshes the image info.
 */
final class DialogConfirmListener implements TaskDialog.OnDoneListener {
    DialogConfirmListener(Context context, String[] paths, ImageInfo imageInfo) {
        this.context = context;
        this.paths = paths;
        this.callback = imageInfo;
    }

    @Override
    public void onDone(TaskDialog dialog) {
        LayerErrorHelper.showLayerError(this.context, this.paths);
        this.callback.refresh();
    }

    final Context context;
    final String[] paths;
    final ImageInfo callback;
}
