/*
 * Opens a directory picker that starts at the folder of the typed path; FolderPathListener later
 * joins the picked folder with the typed name and writes the result back to the field.
 */
package app.activity;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import app.security.FileUtil;

import java.io.File;

final class FileNameClickListener
implements View.OnClickListener {
    final Context context;
    final String extension;
    final EditText input;

    FileNameClickListener(EditText editText, String string, Context context) {
        this.input = editText;
        this.extension = string;
        this.context = context;
    }

    public void onClick(View view) {
        // Example: the text " out/pic " with the extension ".png" becomes the file out/pic.png,
        // whose parent is out.
        File file = new File(this.input.getText().toString().trim() + this.extension);
        String string = FileUtil.splitExtension(file.getName())[0];
        String parentPath = null;
        try {
            // getParentFile gives null for a bare name such as pic.png; the resulting exception is
            // caught, and the picker then starts from a null path.
            parentPath = file.getParentFile().getAbsolutePath();
        }
        catch (Exception exception) {
        }
        FilePickHelper.pickDirectory((BaseActivity)this.context, parentPath, new FolderPathListener(this, string));
    }
}
