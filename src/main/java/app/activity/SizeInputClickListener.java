/*
 * Opens a size dialog seeded with the numbers typed into the object panel's width and height
 * fields.
 */
package app.activity;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import app.activity.dialogs.SizeDialogs;
import lib.ui.widget.WidgetFactory;

class SizeInputClickListener implements View.OnClickListener {
    final Context context;
    final EditText heightInput;
    final EditText widthInput;
    final ObjectPanel panel;

    SizeInputClickListener(ObjectPanel panel, EditText widthInput, EditText heightInput, Context context) {
        this.panel = panel;
        this.widthInput = widthInput;
        this.heightInput = heightInput;
        this.context = context;
    }

    @Override
    public void onClick(View v) {

        // 0 is passed to getInt as the fallback for each field.
        int width = WidgetFactory.getInt(this.widthInput, 0);
        int height = WidgetFactory.getInt(this.heightInput, 0);

        // The context must be a BaseActivity. DualValueUpdater gets this listener and writes the
        // chosen size back into the same two fields.
        SizeDialogs.showSizeDialog((BaseActivity) this.context, width, height, new DualValueUpdater(this));
    }
}
