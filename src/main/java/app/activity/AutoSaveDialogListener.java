package app.activity;

import android.content.Context;

import app.photo.info.HostView;
import lib.ui.widget.DialogBuilder;

final class AutoSaveDialogListener implements DialogBuilder.ButtonClickListener {
    final String path;
    final Context context;
    final HostView dialogOwner;
    
    AutoSaveDialogListener(Context context, HostView dialogOwner, String path) {
        this.context = context;
        this.dialogOwner = dialogOwner;
        this.path = path;
    }
    
    @Override
    public void onButtonClick(DialogBuilder dialog, int which) {
        // The dialog is always dismissed first. Button 0 loads the autosave, shown as path; any
        // other button deletes the autosave.
        dialog.dismissDialog();
        if (which == 0) {
            LayerFileHelper.showLayerChooser(context, dialogOwner, path);
        } else {
            dialogOwner.getAutoFileSaver().deleteAutosave();
        }
    }
}
