/*
 * Takes a typed PDF name, splits off a base name and any folder part, and opens a directory picker
 * starting at that folder.
 */
package app.activity;

import android.view.View;
import android.widget.EditText;

import app.security.FileUtil;

import java.io.File;

class PdfNameListener implements View.OnClickListener {
    final ToolPdfActivity activity;
    final EditText input;
    PdfNameListener(ToolPdfActivity activity, EditText input) {

        this.activity = activity;
        this.input = input;
    }

    @Override
    public void onClick(View v) {
        String name = input.getText().toString().trim();
        // Appending .pdf and splitting it off again yields the base name of the last path segment,
        // e.g. "docs/report" gives "report".
        File file = new File(name + ".pdf");
        String fileName = FileUtil.splitExtension(file.getName())[0];
        String path = null;
        // With no folder part, getParentFile returns null and the exception leaves path null.
        try {
            path = file.getParentFile().getAbsolutePath();
        } catch (Exception ignore) {
        }
        FilePickHelper.pickDirectory(activity, path, new PathPickListener(this, fileName));
    }
}
