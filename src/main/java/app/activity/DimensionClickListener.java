/*
 * Click handler that reads the current width and height from the two text fields and opens a
 * SizeDialog with them. The chosen values come back through a PairValueListener that is given this
 * listener, so it can reach the panel, both fields, the size array and the check box held here.
 */
package app.activity;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import app.activity.dialogs.SizeDialog;
import lib.ui.widget.WidgetFactory;

class DimensionClickListener implements View.OnClickListener {
    final ResizePanel owner;
    final EditText widthField;
    final EditText heightField;
    final Context context;
    final int[] sizes;
    final CheckBox checkBox;

    DimensionClickListener(ResizePanel panel, EditText widthField, EditText heightField, Context ctx, int[] arr, CheckBox checkBox) {
        this.owner = panel;
        this.widthField = widthField;
        this.heightField = heightField;
        this.context = ctx;
        this.sizes = arr;
        this.checkBox = checkBox;
    }

    @Override
    public void onClick(View v) {
        // Both sizes are read at click time, each with 0 as the default passed to getInt, so the
        // dialog opens with whatever the fields hold right now.
        int width = WidgetFactory.getInt(this.widthField, 0);
        int height = WidgetFactory.getInt(this.heightField, 0);
        SizeDialog.show(this.context, width, height, 0, 0, new PairValueListener(this));
    }
}
