/*
 * Handles a choice in the separator popup for one slot. It dismisses the popup, stores the owner's
 * allowed separator at the clicked view's Integer tag into that slot, relabels the slot's button
 * and refreshes the joined summary.
 */
package app.activity;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import lib.ui.widget.PopupPanel;

class OptionClickListener4 implements View.OnClickListener {
    final FilenameInputView owner;
    final PopupPanel dialog;
    final String[] values;
    final int index;
    final Button[] buttons;
    final TextView summary;

    OptionClickListener4(FilenameInputView view, PopupPanel menu, String[] stringArray, int n, Button[] buttonArray, TextView textView) {
        this.owner = view;
        this.dialog = menu;
        this.values = stringArray;
        this.index = n;
        this.buttons = buttonArray;
        this.summary = textView;
    }

    @Override
    public void onClick(View view) {
        this.dialog.dismiss();
        Object object = view.getTag();
        // A view without an Integer tag only closes the popup.
        if (object instanceof Integer) {
            int index = (Integer) object;
            this.values[this.index] = this.owner.allowedSeparators[index];
            // "*" shows as an empty label, but the stored value stays "*" for joinSeparators.
            this.buttons[this.index].setText("*".equals(this.values[this.index]) ? "" : this.values[this.index]);
            this.summary.setText(this.owner.joinSeparators(this.values));
        }
    }
}
