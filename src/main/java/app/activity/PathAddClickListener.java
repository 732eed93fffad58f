package app.activity;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import java.io.File;

/**
 * Adds a number to the file name in the path field until no file of that name exists, so the
 * save does not overwrite one.
 */
class PathAddClickListener implements View.OnClickListener {
    final EditText pathText;
    final String ext;
    final Context context;

    PathAddClickListener(EditText pathText, String ext, Context context) {
        this.pathText = pathText;
        this.ext = ext;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        String base = pathText.getText().toString().trim().replaceFirst("-\\d+$", "");
        String path = base;
        for (int n = 1; new File(path + ext).exists(); n++) {
            path = base + "-" + n;
        }
        pathText.setText(path);
    }
}
