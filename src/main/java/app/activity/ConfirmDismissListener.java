package app.activity;

import lib.ui.widget.TaskDialog;

/**
 * After the import task, hides the layer panel and reports layer errors for paths. The photo view
 * is refreshed only when paths[0] is non-null.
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
        holder.owner.hide();
        LayerFileHelper.showLayerError(holder.context, paths);
        if (paths[0] != null) {
            holder.host.refresh();
        }
    }
}
