/*
 * Click handler that reads the width and height fields as integers, with 0 as the fallback value.
 * It then opens a size dialog seeded with them plus two zeros, passing a SizeLabelUpdater as its
 * callback.
 */
package app.activity;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import app.activity.dialogs.SizeDialog;
import lib.ui.widget.WidgetFactory;

class SizeConfirmClickListener implements View.OnClickListener {
    final ObjectPanel owner;
    final EditText widthField;
    final EditText heightField;
    final Context context;

    SizeConfirmClickListener(ObjectPanel objectPanel, EditText editText, EditText editText2, Context context) {
        this.owner = objectPanel;
        this.widthField = editText;
        this.heightField = editText2;
        this.context = context;
    }

    @Override
    public void onClick(View view) {
        int width = WidgetFactory.getIntValue(this.widthField, 0);
        int height = WidgetFactory.getIntValue(this.heightField, 0);
        SizeDialog.show(this.context, width, height, 0, 0, new SizeLabelUpdater(this));
    }
}
