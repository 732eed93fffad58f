/*
 * Click handler shared by several buttons. The clicked button's Integer tag goes to
 * showSeparatorPicker, along with the clicked view, the names, the button array and the label.
 */
package app.activity;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

class TaggedButtonClickListener implements View.OnClickListener {
    final FilenameInputView owner;
    final String[] names;
    final Button[] buttons;
    final TextView label;

    TaggedButtonClickListener(FilenameInputView filenameInputView, String[] strArr, Button[] buttonArr, TextView textView) {
        this.owner = filenameInputView;
        this.names = strArr;
        this.buttons = buttonArr;
        this.label = textView;
    }

    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        // Views without an Integer tag are ignored.
        if (tag instanceof Integer) {
            this.owner.showSeparatorPicker(v, ((Integer) tag).intValue(), this.names, this.buttons, this.label);
        }
    }
}
