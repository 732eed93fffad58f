package app.activity;

import android.view.View;

/**
 * The remove button: drops the checked items from the list.
 */
class UpdateClickListener implements View.OnClickListener {
    final MediaPickerActivity activity;

    UpdateClickListener(MediaPickerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.removeChecked();
    }
}
