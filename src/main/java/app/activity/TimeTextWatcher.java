/*
 * On each text change, updates a label beside a millisecond field with the same length of time in
 * seconds.
 */
package app.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import lib.ui.widget.WidgetFactory;

class TimeTextWatcher
implements TextWatcher {
    final ToolGifActivity activity;
    final TextView label;
    final EditText widthField;

    TimeTextWatcher(ToolGifActivity toolGifActivity, EditText editText, TextView textView) {
        this.activity = toolGifActivity;
        this.widthField = editText;
        this.label = textView;
    }

    /**
     * Only onTextChanged does work; the two empty callbacks are required by TextWatcher.
     */
    public void afterTextChanged(Editable editable) {
    }

    public void beforeTextChanged(CharSequence charSequence, int n, int n2, int n3) {
    }

    public void onTextChanged(CharSequence charSequence, int n, int n2, int n3) {
        int millis = WidgetFactory.getIntValue(this.widthField, 0);
        TextView textView = this.label;
        // Integer division drops the last digit before scaling, so 1234 ms gives 123 and then 1.23
        // sec, and 1239 ms also gives 1.23.
        double d2 = millis / 10;
        d2 /= 100.0;
        textView.setText(" ms ( " + d2 + "sec )");
    }
}
