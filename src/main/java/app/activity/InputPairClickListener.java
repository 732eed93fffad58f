/*
 * Forwards a click to the dialog's confirm step with the edit texts of both text input layouts.
 */
package app.activity;

import android.content.Context;
import android.view.View;

import com.google.android.material.textfield.TextInputLayout;

class InputPairClickListener implements View.OnClickListener {
    InputPairClickListener(InputPairDialog dialog, Context context, TextInputLayout input, TextInputLayout help) {
        this.owner = dialog;
        this.context = context;
        this.firstLayout = input;
        this.secondLayout = help;
    }
    final InputPairDialog  owner;
    final Context context;
    final TextInputLayout  firstLayout;
    final TextInputLayout  secondLayout;
    @Override
    public void onClick(View view) {
        // The stored context is cast to BaseActivity, so it must be an activity of that type or
        // the cast throws.
        owner.confirmPair((BaseActivity)context, firstLayout.getEditText(), secondLayout.getEditText());
    }
}
