/*
 * When the clone source popup closes, copies both checkbox states to the photo view and saves them
 * as settings.
 */
package app.activity;

import android.widget.CheckBox;
import core.settings.SettingsStore;
import lib.ui.widget.PopupPanel;

class CloneSourceDialogListener implements PopupPanel.OnDismissListener {
    final CloneToolView tool;
    final CheckBox fixedCheck;
    final CheckBox returnCheck;

    CloneSourceDialogListener(CloneToolView tool, CheckBox fixedCheck, CheckBox returnCheck) {
        this.tool = tool;
        this.fixedCheck = fixedCheck;
        this.returnCheck = returnCheck;
    }

    @Override
    public void onDismiss(PopupPanel dlg) {

        // The states are read only on dismiss, so toggling a box has no effect until the popup
        // closes.
        boolean up = this.fixedCheck.isChecked();
        boolean ret = this.returnCheck.isChecked();

        this.tool.getPhotoView().setCloneSourceFixed(up);
        this.tool.getPhotoView().setCloneSourceReturnEnabled(ret);

        // The keys begin with the tool's name, so each tool keeps its own pair of saved values.
        SettingsStore.get().put(this.tool.getToolName() + "SourceFixed", up);
        SettingsStore.get().put(this.tool.getToolName() + "SourceReturn", ret);
    }
}
