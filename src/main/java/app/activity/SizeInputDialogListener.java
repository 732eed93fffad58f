/*
 * Button handler for a dialog that adds a width and height ratio. Button id 0 reads both fields
 * and asks the owner to add the ratio. The dialog closes only if addRatio returns true, so it
 * stays open for correction otherwise. Any other button id just closes the dialog.
 */
package app.activity;

import android.content.Context;
import android.widget.EditText;

import lib.ui.widget.DialogBuilder;
import lib.ui.widget.WidgetFactory;

final class SizeInputDialogListener implements DialogBuilder.ButtonClickListener {
    final EditText widthField;
    final EditText heightField;
    final RatioPreset.RatioEditAdapter owner;
    final Context context;

    SizeInputDialogListener(EditText text, EditText text1, RatioPreset.RatioEditAdapter owner, Context context) {
        this.widthField = text;
        this.heightField = text1;
        this.owner = owner;
        this.context = context;
    }

    @Override
    public void onButtonClick(DialogBuilder dialog, int id) {
        if (id == 0) {
            // Each field is read with getIntValue, passing 0 as the fallback value.
            int width = WidgetFactory.getIntValue(this.widthField, 0);
            int height = WidgetFactory.getIntValue(this.heightField, 0);
            if (this.owner.addRatio(this.context, width, height)) {
                dialog.dismissDialog();
            }
        } else {
            dialog.dismissDialog();
        }
    }
}
