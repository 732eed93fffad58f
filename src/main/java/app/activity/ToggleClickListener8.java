/*
 * Click handler that flips the history adapter's edit mode and updates the button to match:
 * selected while editing, labelled with localized string 80 in edit mode and 69 otherwise.
 */
package app.activity;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import app.language.LocaleManager;

final class ToggleClickListener8 implements View.OnClickListener {
    final TextDialogs.HistoryAdapter toggle;
    final Button button;
    final Context context;
    ToggleClickListener8(TextDialogs.HistoryAdapter t, Button b, Context c) { toggle=t; button=b; context=c; }
    @Override
    public void onClick(View v) {
        // Toggle
        boolean editable = !toggle.isEditable();
        button.setSelected(editable);
        button.setText(LocaleManager.getString2(context, editable?80:69));
        toggle.setEditable(editable);
    }
}
