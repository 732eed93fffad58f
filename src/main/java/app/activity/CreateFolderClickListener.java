package app.activity;

import android.content.Context;
import android.widget.EditText;

import java.io.File;

import lib.ui.widget.DialogBuilder;
import lib.ui.widget.ToastUtils;

/**
 * Button 0 of the folder name dialog creates the typed folder under parentPath and then runs
 * onSuccess; a blank name or a failed create keeps the dialog open.
 */
class CreateFolderClickListener implements DialogBuilder.ButtonClickListener {
    final EditText input;
    final Context context;
    final String parentPath;
    final Runnable onSuccess;

    CreateFolderClickListener(EditText input, Context context, String parentPath, Runnable onSuccess) {
        this.input = input;
        this.context = context;
        this.parentPath = parentPath;
        this.onSuccess = onSuccess;
    }

    @Override
    public void onButtonClick(DialogBuilder dialog, int which) {
        if (which != 0) {
            dialog.dismissDialog();
            return;
        }
        String name = input.getText().toString().trim();
        File folder = new File(parentPath, name);
        if (name.isEmpty() || !(folder.isDirectory() || folder.mkdirs())) {
            ToastUtils.showShort(context, 30);
            return;
        }
        dialog.dismissDialog();
        if (onSuccess != null) {
            onSuccess.run();
        }
    }
}
