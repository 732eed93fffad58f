/*
 * Takes the typed path, appends .gif and opens a directory picker that starts at that path's
 * parent. The base name without extension goes on to the result listener; for example, "gifs/out"
 * becomes "gifs/out.gif", with base name "out".
 */
package app.activity;

import android.view.View;
import android.widget.EditText;

import java.io.File;

import app.security.FileUtil;

class CreateGifClickListener implements View.OnClickListener {
    final ToolGifActivity activity;
    final EditText editText;

    CreateGifClickListener(ToolGifActivity toolGifActivity, EditText editText) {
        this.activity = toolGifActivity;
        this.editText = editText;
    }

    @Override
    public void onClick(View view) {
        File file = new File(this.editText.getText().toString().trim() + ".gif");
        String str = FileUtil.splitExtension(file.getName())[0];
        String str2 = null;
        try {
            // getParentFile returns null for a bare name, so this call throws and the start
            // directory stays null.
            str2 = file.getParentFile().getAbsolutePath();
        } catch (Exception e) {
        }
        FilePickHelper.pickDirectory(this.activity, str2, new PathTextListener(this, str));
    }
}
