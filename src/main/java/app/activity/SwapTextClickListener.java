/*
 * Click handler in a text edit dialog that swaps the texts of two input layouts.
 */
package app.activity;

import android.text.Editable;
import android.view.View;

import com.google.android.material.textfield.TextInputLayout;

class SwapTextClickListener implements View.OnClickListener {
    final TextEditDialog owner;
    final TextInputLayout firstLayout;
    final TextInputLayout secondLayout;

    SwapTextClickListener(TextEditDialog dialog, TextInputLayout firstLayout, TextInputLayout secondLayout) {
        this.owner = dialog;
        this.firstLayout = firstLayout;
        this.secondLayout = secondLayout;
    }

    @Override
    public void onClick(View view) {
        // The first field's text is held before that field is overwritten, then written into the
        // second field, so the swap needs no third field.
        Editable editable = firstLayout.getEditText().getText();
        firstLayout.getEditText().setText(secondLayout.getEditText().getText());
        secondLayout.getEditText().setText(editable);
    }
}
