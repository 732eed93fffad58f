package app.activity;

import android.view.View;
import android.widget.EditText;

import app.activity.dialogs.NameFormatDialog;

/**
 * The "+" button beside the gallery file name: inserts a picked token at the end of the name.
 */
class InputDialogListener2 implements View.OnClickListener {
    final SettingsActivity activity;
    final EditText input;

    InputDialogListener2(SettingsActivity activity, EditText input) {
        this.activity = activity;
        this.input = input;
    }

    @Override
    public void onClick(View v) {
        NameFormatDialog.showTokens(activity, new NameFormatDialog.TokenListener() {
            @Override
            public void onToken(String token) {
                input.append(token);
            }
        });
    }
}
