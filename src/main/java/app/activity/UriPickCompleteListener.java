/*
 * When the task dialog is done, passes the handler's context and the results array to
 * LayerFileHelper.showLayerError, which shows the outcome.
 */
package app.activity;

import lib.ui.widget.TaskDialog;

/**
 * Shows the outcome of the layer file save.
 */
final class UriPickCompleteListener implements TaskDialog.OnDoneListener {
    final UriPickHandler owner;
    final String[] results;

    UriPickCompleteListener(UriPickHandler owner, String[] results) {
        this.owner = owner;
        this.results = results;
    }

    @Override
    public void onDone(TaskDialog dialog) {
        LayerFileHelper.showLayerError(owner.context, results);
    }
}
