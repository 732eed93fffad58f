/*
 * When the dialog is cancelled, hands the text field's current contents to the value callback, but
 * only if the callback reports that it is ready. Exceptions from the callback are logged, not
 * rethrown.
 */
package app.activity.dialogs;

import android.widget.EditText;

import lib.ui.widget.DialogBuilder;
import lib.ui.widget.WidgetFactory;

final class InputConfirmListener implements DialogBuilder.CancelListener {
    final ValueDialogs.ValueCallback callback;
    final EditText input;

    InputConfirmListener(ValueDialogs.ValueCallback callback, EditText input) {
        this.callback = callback;
        this.input = input;
    }

    @Override
    public void onCancelled(DialogBuilder builder) {
        if (!callback.isReady()) {
            return;
        }
        try {
            callback.onValue(WidgetFactory.getText(input, 0L));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
