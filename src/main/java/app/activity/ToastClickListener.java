/*
 * Click handler that opens the image picker menu with code 3000, anchored to the button; the
 * context must be a BaseActivity or the cast throws.
 */
package app.activity;

import android.content.Context;
import android.view.View;
import android.widget.Button;

class ToastClickListener implements View.OnClickListener {
    final ObjectLayer owner;
    final Context context;
    final Button button;
    ToastClickListener(ObjectLayer o, Context c, Button b) { owner=o; context=c; button=b; }
    @Override
    public void onClick(View v) {
        ImagePickers.showPickerMenu((BaseActivity)context, 3000, button, false, true);
    }
}
