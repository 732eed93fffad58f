/*
 * When the task dialog reports completion, this hands the owner's uri and the captured file names
 * to the activity's config export.
 */
package app.activity;

import lib.ui.widget.TaskDialog;

class BackupUriCallback2 implements TaskDialog.OnDoneListener {
    final LayerAdapter owner;
    final String[] files;

    BackupUriCallback2(LayerAdapter owner, String[] files) {
        this.owner = owner;
        this.files = files;
    }
    @Override
    public void onDone(TaskDialog dialog) {
        owner.activity.exportConfigData(owner.uri, files);
    }
}
