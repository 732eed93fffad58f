package app.activity;

import lib.ui.widget.TaskDialog;

/**
 * After dismissal, hides the host and reports layer errors for paths. The owner reloads only when
 * paths[0] is non-null.
 */
class ConfirmDismissListener implements TaskDialog.OnDoneListener {
    final UriSelectListener holder;
    final String[] paths;

    ConfirmDismissListener(UriSelectListener holder, String[] paths) {
        this.holder = holder;
        this.paths = paths;
    }

    @Override
    public void onDone(TaskDialog dialog) {
        holder.host.hide();
        ErrorReporter.showLayerError(holder.context, paths);
        if (paths[0] != null) {
            holder.owner.reload();
        }
    }
}
