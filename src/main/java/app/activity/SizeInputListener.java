/*
 * Reads both fields as ints, with 0 as the fallback argument, and opens the size picker with them
 * as the starting width and height.
 */
package app.activity;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import app.activity.dialogs.SizeDialogs;
import lib.ui.widget.WidgetFactory;

/**
 * Opens the size picker seeded from the two fields; SizeChangeListener3 writes the pick back.
 */
final class SizeInputListener implements View.OnClickListener {
    final EditText widthField;
    final EditText heightField;
    final Context context;

    SizeInputListener(EditText widthField, EditText heightField, Context context) {
        this.widthField = widthField;
        this.heightField = heightField;
        this.context = context;
    }

    @Override
    public void onClick(View view) {
        // Passing this object lets SizeChangeListener3 reach the same widthField and heightField
        // when it writes the picked size back.
        SizeDialogs.showSizeDialog(this.context, WidgetFactory.getIntValue(this.widthField, 0), WidgetFactory.getIntValue(this.heightField, 0), new SizeChangeListener3(this));
    }
}
