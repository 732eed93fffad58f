/*
 * Handles a choice in a settings list dialog: the dialog is closed, the mapped mode is stored, and
 * the button is relabeled with a localized prefix and the chosen item's text.
 */
package app.activity;

import android.widget.Button;

import app.language.LocaleManager;
import java.util.ArrayList;
import lib.ui.widget.DialogBuilder;

class ButtonChoiceListener2 implements DialogBuilder.ItemSelectListener {
    ButtonChoiceListener2(SettingsActivity activity, int[] mode, int[] modes, Button button, ArrayList options) {
        this.activity = activity;
        this.result = mode;
        this.values = modes;
        this.button = button;
        this.labels = options;
    }

    final SettingsActivity  activity;
    final int[] result;
    final int[] values;
    final Button button;
    final ArrayList labels;

    @Override
    public void onItemSelected(DialogBuilder dlg, int which) {
        dlg.dismissDialog();
        // result is an out-parameter: slot 0 gets the mode at the chosen index and slot 1 is set
        // to 1 on every selection.
        result[0] = values[which];
        result[1] = 1;
        button.setText(LocaleManager.getString2(activity, 147) + " : " + ((DialogBuilder.ListItem)labels.get(which)).text
        );
    }
}
