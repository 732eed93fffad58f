/*
 * Handles a picked uri by running a UriPickTask inside a wait dialog, with UriPickCompleteListener
 * handling completion. The stored context, flags, MIME type and HostView are reached by both
 * through this handler, which is passed to each.
 */
package app.activity;

import android.content.Context;
import android.net.Uri;

import app.photo.info.HostView;
import lib.ui.widget.TaskDialog;

final class UriPickHandler implements LayerFileHelper.OnUriPicked {
    final Context context;
    final boolean cropEnabled;
    final boolean silent;
    final HostView callback;
    final boolean multiple;
    final String mimeType;
    final boolean showResult;

    UriPickHandler(Context context, boolean cropEnabled, boolean silent, HostView callback,
                   boolean multiple, String mimeType, boolean showResult) {
        this.context = context;
        this.cropEnabled = cropEnabled;
        this.silent = silent;
        this.callback = callback;
        this.multiple = multiple;
        this.mimeType = mimeType;
        this.showResult = showResult;
    }

    @Override
    public void onUriPicked(Uri uri) {
        // Two-slot string array shared by the task and the done listener, so the task can leave
        // results for the completion handler; both slots start null.
        final String[] errorMessage = {null, null};
        final TaskDialog waitDialog = new TaskDialog(context);
        // The done listener is attached before start, so it is in place before the task can
        // finish.
        waitDialog.setOnDoneListener(new UriPickCompleteListener(this, errorMessage));

        UriPickTask task = new UriPickTask(this, uri, errorMessage);
        waitDialog.start(task, 500L);
    }
}
