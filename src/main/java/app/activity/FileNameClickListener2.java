/*
 * On click, opens a path picker that starts from the first entry of a shared string array, with a
 * text listener wrapping this listener to receive the chosen path.
 */
package app.activity;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

class FileNameClickListener2 implements View.OnClickListener {
    final CheckBox enableCheckBox;
    final Button openButton;
    final String[] pathString;
    final Context context;
    final PuzzleCropView cropView;

    FileNameClickListener2(PuzzleCropView puzzleCropView, Context context, String[] strArr, Button button, CheckBox checkBox) {
        this.cropView = puzzleCropView;
        this.context = context;
        this.pathString = strArr;
        this.openButton = button;
        this.enableCheckBox = checkBox;
    }

    @Override
    public void onClick(View view) {
        // The context must be a BaseActivity, or this cast throws.
        FilePickHelper.pickPath((BaseActivity) this.context, this.pathString[0], new TextListener(this));
    }
}
