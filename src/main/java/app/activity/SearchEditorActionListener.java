/*
 * Loads the URL typed into the web capture field when the keyboard submits it.
 */
package app.activity;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class SearchEditorActionListener implements TextView.OnEditorActionListener {
    final ToolWebCaptureActivity activity;

    SearchEditorActionListener(ToolWebCaptureActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        // IME actions go, send and done, or the enter key
        if (i == EditorInfo.IME_ACTION_GO || i == EditorInfo.IME_ACTION_SEND || i == EditorInfo.IME_ACTION_DONE || (keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
            this.activity.loadEnteredUrl();
            // Returning true consumes the action. Any other action returns false, so the editor's
            // default handling runs.
            return true;
        }
        return false;
    }
}
