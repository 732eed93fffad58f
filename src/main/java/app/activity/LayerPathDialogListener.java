package app.activity;

import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;

import lib.ui.widget.DialogBuilder;

/**
 * Button 0 of the layer file path dialog hands the typed path plus the extension on as a file
 * URI; a path that is not absolute shows the error line and keeps the dialog open.
 */
class LayerPathDialogListener implements DialogBuilder.ButtonClickListener {
    final EditText pathText;
    final String ext;
    final TextView errText;
    final LayerFileHelper.OnUriPicked onUriPicked;

    LayerPathDialogListener(EditText pathText, String ext, TextView errText, LayerFileHelper.OnUriPicked onUriPicked) {
        this.pathText = pathText;
        this.ext = ext;
        this.errText = errText;
        this.onUriPicked = onUriPicked;
    }

    @Override
    public void onButtonClick(DialogBuilder dialog, int which) {
        if (which != 0) {
            dialog.dismissDialog();
            return;
        }
        String path = pathText.getText().toString().trim();
        if (!path.startsWith("/") || path.endsWith("/")) {
            errText.setVisibility(View.VISIBLE);
            return;
        }
        dialog.dismissDialog();
        onUriPicked.onUriPicked(Uri.fromFile(new File(path + ext)));
    }
}
