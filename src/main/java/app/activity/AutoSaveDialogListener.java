package app.activity;

import android.content.Context;

import app.photo.info.HostView;
import lib.ui.widget.DialogBuilder;

/**
 * The autosave notice of the object tool: button 0 loads the autosaved layers, any other button
 * deletes the autosave.
 */
class AutoSaveDialogListener implements DialogBuilder.ButtonClickListener {
    final Context context;
    final HostView view;
    final String fileAlias;

    AutoSaveDialogListener(Context context, HostView view, String fileAlias) {
        this.context = context;
        this.view = view;
        this.fileAlias = fileAlias;
    }

    @Override
    public void onButtonClick(DialogBuilder dialog, int which) {
        dialog.dismissDialog();
        if (which != 0) {
            view.getAutoFileSaver().deleteAutosave();
            return;
        }
        try {
            view.getObjectManager().loadFromFile(context.getApplicationContext(), view.getAutoFileSaver().getSavePath());
            view.postInvalidate();
        } catch (Exception e) {
            LayerFileHelper.showLayerError(context, new String[]{null, fileAlias + "\n\n" + e});
        }
    }
}
