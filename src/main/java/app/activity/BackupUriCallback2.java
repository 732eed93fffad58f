package app.activity;

import lib.ui.widget.ProgressTaskDialog;

class BackupUriCallback2 implements ProgressTaskDialog.OnCompleteListener {
    final LayerAdapter owner;
    final String[] files;

    BackupUriCallback2(LayerAdapter owner, String[] files) {
        this.owner = owner;
        this.files = files;
    }
    @Override
    public void onComplete(ProgressTaskDialog dialog) {
        // Once the progress dialog completes, exports the given files to the uri held by the
        // owner.
        owner.activity.exportConfigData(owner.uri, files);
    }
}
