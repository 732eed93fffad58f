/*
 * Opens the name-format dialog, and picked tokens are appended to the captured EditText through an
 * AppendTextCallback that holds this listener.
 */
package app.activity;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import app.activity.dialogs.NameFormatDialog;

class SelectFolderClickListener implements View.OnClickListener {
    final PuzzleCropView owner;
    final Context context;
    final EditText input;

    SelectFolderClickListener(PuzzleCropView owner, Context ctx, EditText input) {
        this.owner = owner;
        this.context = ctx;
        this.input = input;
    }

    @Override
    public void onClick(View v) {
        // The context must be a BaseActivity, because any other context makes the cast throw.
        BaseActivity activity = (BaseActivity) context;
        NameFormatDialog.show(activity, new AppendTextCallback(this));
    }
}
