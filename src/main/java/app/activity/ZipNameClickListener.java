/*
 * Turns the typed name into a .zip path, then opens a directory picker at that path's parent and
 * gives SuffixTextCallback the base name without its extension.
 */
package app.activity;

import android.view.View;
import android.widget.EditText;

import app.security.FileUtil;

import java.io.File;

class ZipNameClickListener implements View.OnClickListener {
    final ToolZipActivity activity;
    final EditText text;
    ZipNameClickListener(ToolZipActivity toolZipActivity, EditText editText) {
        activity = toolZipActivity;
        text = editText;
    }
    @Override
    public void onClick(View view) {
        String trim = text.getText().toString().trim();
        File file = new File(trim + ".zip");
        String name = file.getName();
        String parent = null;
        try {
            // A name without a folder, such as "photos", has no parent, so the null pointer is
            // caught and the picker gets a null start folder.
            parent = file.getParentFile().getAbsolutePath();
        } catch (Exception e) {
        }
        FilePickHelper.pickDirectory(this.activity, parent, new SuffixTextCallback(this, FileUtil.splitExtension(name)[0]));
    }
}
