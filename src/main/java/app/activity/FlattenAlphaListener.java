package app.activity;

import lib.ui.widget.TaskDialog;

/**
 * Builds the save dialog once the alpha check has run.
 */
class FlattenAlphaListener implements TaskDialog.OnDoneListener {
    final SaveFormatPanel owner;

    FlattenAlphaListener(SaveFormatPanel owner) {
        this.owner = owner;
    }

    @Override
    public void onDone(TaskDialog dialog) {
        this.owner.hasExtraRow = this.owner.needsAlpha;
        this.owner.buildTabDialog();
    }
}
