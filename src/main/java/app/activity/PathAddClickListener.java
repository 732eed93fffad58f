package app.activity;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

/**
 * The "+" button beside the path field: picks the folder, as FileNameClickListener does.
 */
class PathAddClickListener implements View.OnClickListener {
    final FileNameClickListener target;

    PathAddClickListener(EditText pathText, String ext, Context context) {
        this.target = new FileNameClickListener(pathText, ext, context);
    }

    @Override
    public void onClick(View v) {
        target.onClick(v);
    }
}
