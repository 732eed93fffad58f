package app.activity;

import android.view.View;
import android.widget.EditText;

import lib.ui.widget.WidgetFactory;

/**
 * A preset density button of the size dialog: its Integer tag goes into the value field (0 keeps
 * the source's density).
 */
class DensityValueClickListener implements View.OnClickListener {
    final EditText valueField;

    DensityValueClickListener(EditText valueField) {
        this.valueField = valueField;
    }

    @Override
    public void onClick(View view) {
        this.valueField.setText("" + view.getTag());
        WidgetFactory.moveCursorToEnd(this.valueField);
    }
}
