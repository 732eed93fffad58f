/*
 * Click handler that shows the image picker menu anchored to the filter view's button, using the
 * context as the hosting activity.
 */
package app.activity;

import android.content.Context;
import android.view.View;

class ButtonPickerClickListener implements View.OnClickListener {
    final FileFilterView owner;
    final Context context;

    ButtonPickerClickListener(FileFilterView fileFilterView, Context context) {
        this.owner = fileFilterView;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        // The context must be a BaseActivity, or the cast throws ClassCastException.
        ImagePickers.showPickerMenu((BaseActivity) this.context, 2040, this.owner.getButton(), true, false);
    }
}
