package app.activity;

import android.view.KeyEvent;
import android.widget.TextView;

class SearchEditorActionListener implements TextView.OnEditorActionListener {
    final ToolWebCaptureActivity activity;

    SearchEditorActionListener(ToolWebCaptureActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        // IME actions go, send and done, or the enter key
        if (i == 2 || i == 4 || i == 6 || (keyEvent != null && keyEvent.getKeyCode() == 66)) {
            this.activity.loadEnteredUrl();
            // Returning true consumes the action; any other action falls through to default
            // handling.
            return true;
        }
        return false;
    }
}
