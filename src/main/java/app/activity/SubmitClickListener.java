package app.activity;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import app.activity.dialogs.SizeDialogs;
import lib.ui.widget.WidgetFactory;

class SubmitClickListener implements View.OnClickListener {
    final CropPanel owner;
    final Context context;
    final EditText firstField;
    final EditText secondField;

    SubmitClickListener(CropPanel cropPanel, Context context,
        EditText editText,
        EditText editText2) {
        this.owner = cropPanel;
        this.context = context;
        this.firstField = editText;
        this.secondField = editText2;
    }

    /**
     * Opens SizeDialogs seeded with the integer values of both fields, with 0 as the fallback. The
     * context must be a BaseActivity or the cast throws.
     */
    @Override
    public void onClick(
        View view) {
        SizeDialogs.showSizeDialog((BaseActivity)this.context,
            WidgetFactory.getInt(this.firstField, 0),
            WidgetFactory.getInt(this.secondField, 0),
            new SizeChangeListener2(this));
    }
}
