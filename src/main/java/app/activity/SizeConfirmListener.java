/*
 * On click, opens the size dialog with the width and height fields' integer values, using 0 as
 * their fallback, and zeros for the other two sizes. A listener built from this object receives
 * the result.
 */
package app.activity;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import app.activity.dialogs.SizeDialog;
import lib.ui.widget.WidgetFactory;

final class SizeConfirmListener implements View.OnClickListener {
    final EditText widthInput;
    final EditText heightInput;
    final Context context;

    SizeConfirmListener(EditText editText, EditText editText1, Context context) {
        widthInput = editText;
        heightInput = editText1;
        this.context = context;
    }

    @Override
    public void onClick(View view) {
        SizeDialog.show(context, WidgetFactory.getIntValue(widthInput, 0), WidgetFactory.getIntValue(heightInput, 0), 0, 0, new ValueChangeListener2(this));
    }
}
