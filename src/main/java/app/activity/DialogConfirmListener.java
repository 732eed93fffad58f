package app.activity;

import android.content.Context;

import app.photo.info.HostView;
import lib.ui.widget.TaskDialog;

/**
 * On confirm, shows the layer error for the paths first, then refreshes the photo view.
 */
final class DialogConfirmListener implements TaskDialog.OnDoneListener {
    DialogConfirmListener(Context context, String[] paths, HostView imageInfo) {
        this.context = context;
        this.paths = paths;
        this.callback = imageInfo;
    }

    @Override
    public void onDone(TaskDialog dialog) {
        LayerFileHelper.showLayerError(this.context, this.paths);
        this.callback.refresh();
    }

    final Context context;
    final String[] paths;
    final HostView callback;
}
